/*
 * Lists recipes that match a keyword from the intent's "keyword" extra, using the inner MyAdapter
 * to show each recipe's pfmc name as one text row. initView sets up the list view and adapter and,
 * when a network is present, getData posts the keyword, page id, page size and coordinates.
 * getResult, run on the UI thread, stores the parsed rows in the list field, passes them to the
 * adapter and sets the footer and state view. onActivityResult copies ddcs from a returned
 * RecipeBeen onto the row at a given position, which relies on that shared list. A tapped row
 * opens the recipe detail screen with its "pfid".
 */
package com.selradex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.SearchRecipeBean;
import com.selradex.app.MyApplication;
import com.selradex.bean.RecipeBeen;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.SwipeListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.search_recipe_view)
public class SearchRecipeActivity extends BaseActivity {
    @ViewById(R.id.listview)
    protected SwipeListView mListView;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;
    @ViewById(R.id.top_bar_title)
    public EditText edit;

    /**
     * getResult replaces this field with the same list object it gives MyAdapter, so edits in
     * onActivityResult change the displayed rows.
     */
    private ArrayList<SearchRecipeBean> list = new ArrayList<>();
    private MyAdapter hAdapter;
    private String id = "0";// 用来显示获取第几页数据
    private int pageSize = 10;// 用来显示每页的条数
    private boolean hasmore = true;

    private String url = "http://203.0.113.1/apps/searchs/search_pf.php";
    private String keyword = "";

    @AfterViews
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("keyword")) {
            keyword = bundle.getString("keyword");
            edit.setText(keyword);
        }
        edit.setInputType(InputType.TYPE_NULL);
        // Unlike the other list screens, initListView is given the application context here rather
        // than the activity.
        MyApplication.initListView(mListView, getApplicationContext());
        mListView.getFooterLayout().setVisibility(
                View.GONE);
        // MyAdapter takes the list first and the context second.
        hAdapter = new MyAdapter(list, this);
        mListView.setAdapter(hAdapter);
        if (hasNetWork()) {
            mListView.setNetError(false);
            try {
                getData(keyword, url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Without a network the list view is flagged and a toast is shown; no request is sent.
            mListView.setNetError(true);
            showShortToast("当前没有网络");
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row is cast to SearchRecipeBean, and only its id is passed on, as
                // "pfid".
                SearchRecipeBean bean = (SearchRecipeBean) parent
                        .getItemAtPosition(position);
                Intent intent = new Intent(SearchRecipeActivity.this,
                        RecipeDetailsActivity_.class);
                intent.putExtra("pfid", bean.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * The request always asks for page "0" with 10 rows, plus the stored latitude and longitude as
     * text.
     */
    public void getData(String keyword, String url)
            throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("wd", keyword);
        map.put("id", id);
        map.put("pagesize", pageSize + "");
        map.put("lat", MyApplication.lat + "");
        map.put("lng", MyApplication.lng + "");
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                getResult(result);
            }
        }, null, map);
    }

    @UiThread
    public void getResult(String result) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(result);
            int code = jsonObj.getInt("code");
            // A code other than 1 shows EMPTY and returns, leaving the footer hidden.
            if (code != 1) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                return;
            }

            JSONArray jarray = jsonObj.getJSONArray("list");
            // The parsed rows replace the field so that onActivityResult indexes the same list the
            // adapter holds.
            list = (ArrayList<SearchRecipeBean>) JSON.parseArray(
                    jarray.toString(), SearchRecipeBean.class);
            hAdapter.setData(list);

            // For example, 0 rows hide the footer and 5 rows show it.
            if (list.size() < 1) {
                mListView.getFooterLayout().setVisibility(View.GONE);
            } else {
                mListView.getFooterLayout().setVisibility(View.VISIBLE);
            }

            // Each successful reply marks the list as having no more pages, whatever the row
            // count.
            mListView.setHasMore(false);
            mListView.onBottomComplete();

        } catch (JSONException e) {
        }
        // This is also reached after the empty catch above, so a JSONException still shows CONTENT
        // with the adapter's earlier rows.
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    /**
     * A list adapter that keeps a reference to the caller's list and inflates one TextView row per
     * recipe.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<SearchRecipeBean> list;
        private Context context;

        public MyAdapter(ArrayList<SearchRecipeBean> list, Context context) {
            this.list = list;
            this.context = context;
        }

        /**
         * This swaps the held reference rather than copying, so later changes to the passed list
         * show after the next redraw.
         */
        public void setData(ArrayList<SearchRecipeBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Rows are appended to the list currently held, which after setData is the activity's own
         * list field, so both see the new rows.
         */
        public void addData(ArrayList<SearchRecipeBean> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        /**
         * The row id is simply the position, so the id given to click listeners equals the row
         * index.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The holder caches the name view so recycled rows skip findViewById.
         */
        class ViewHolder {
            private TextView name;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.search_recipe_item_view, null);
                vh.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Each row shows only the recipe's pfmc field.
            vh.name.setText(list.get(position).getPfmc());
            return convertView;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with code 1000 and a "position" extra must also carry a Serializable "bean" of
        // type RecipeBeen. Its ddcs is copied onto that row; for example, position 0 and a bean
        // with ddcs "12" set row 0's ddcs to "12". Only "position" is checked before use.
        switch (resultCode) {
            case 1000:
                if (data != null) {
                    if (data.getExtras().containsKey("position")) {
                        int index = data.getExtras().getInt("position");

                        RecipeBeen bean = (RecipeBeen) data.getExtras().getSerializable(
                                "bean");
                        list.get(index).setDdcs(bean.getDdcs());
                        hAdapter.notifyDataSetChanged();

                    }
                }
                break;
        }
    }

    /**
     * This walks the window's decor view: its first child is cast to FrameLayout, and that frame's
     * first child is returned.
     */
    private View getContentView() {
        ViewGroup vg = (ViewGroup) (getWindow()).getDecorView();
        FrameLayout main = (FrameLayout) vg.getChildAt(0);
        return main.getChildAt(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests tagged with the application context are cancelled.
        mRequestQueue.cancelAll(getApplicationContext());
    }


    @Click(R.id.left_btn)
    public void back() {
        finish();
    }


    @Click(R.id.right_btn)
    public void search() {
        Intent intent = new Intent(this, SearchActivity_.class);
        // The id extra 5 and the keyword are handed to SearchActivity_, and this screen is closed.
        intent.putExtra("id", 5);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        finish();
    }

}
