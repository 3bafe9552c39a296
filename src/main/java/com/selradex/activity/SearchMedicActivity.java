/*
 * Lists medicines that match a keyword taken from the intent's "keyword" extra, in a SwipeListView
 * set up by MyApplication.initListView. The title field shows the keyword, but its input type
 * blocks typing. When a network is present, getData posts the keyword, page id, page size and
 * coordinates. The reply reaches getResult on the UI thread, which gives the parsed rows to
 * MedicamentariusAdapter, shows the footer only when rows exist and marks the list as having no
 * more pages. Tapping a row opens the medicine detail screen with its "ypid", and the right button
 * returns the keyword to the general search screen.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.MedicamentariusAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusBeen;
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

@EActivity(R.layout.search_medic_view)
public class SearchMedicActivity extends BaseActivity {
    @ViewById(R.id.listview)
    protected SwipeListView mListView;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;
    @ViewById(R.id.top_bar_title)
    public EditText edit;

    private ArrayList<MedicamentariusBeen> list = new ArrayList<>();
    private MedicamentariusAdapter hAdapter;
    private String id = "0";// 用来显示获取第几页数据
    private int pageSize = 10;// 用来显示每页的条数
    private boolean hasmore = true;

    private String url = "http://203.0.113.1/apps/searchs/search_yp.php";
    private String keyword = "";

    @AfterViews
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("keyword")) {
            keyword = bundle.getString("keyword");
            edit.setText(keyword);
        }
        // TYPE_NULL keeps a soft keyboard from opening for the field, so the keyword shown here is
        // for display only.
        edit.setInputType(InputType.TYPE_NULL);
        MyApplication.initListView(mListView, SearchMedicActivity.this);
        // The footer starts hidden, and getResult shows it once a reply carries at least one row.
        mListView.getFooterLayout().setVisibility(View.GONE);
        // The adapter receives the list view as well as the list, which is empty at first.
        hAdapter = new MedicamentariusAdapter(this, list, mListView);
        mListView.setAdapter(hAdapter);
        // There is no else branch, so without a network nothing is requested and no message is
        // shown.
        if (hasNetWork()) {
            // The list view's error flag is cleared before the request goes out.
            mListView.setNetError(false);
            try {
                getData(keyword, url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row is cast to MedicamentariusBeen, and only its id is passed on, as
                // "ypid".
                MedicamentariusBeen bean = (MedicamentariusBeen) parent
                        .getItemAtPosition(position);
                Intent intent = new Intent(SearchMedicActivity.this,
                        MedicdetailActivity_.class);
                intent.putExtra("ypid", bean.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * The request always asks for page "0" with 10 rows, along with the stored latitude and
     * longitude as text.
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
        try {
            JSONObject jsonObj = new JSONObject(result);
            int code = jsonObj.getInt("code");
            // A code other than 1 shows EMPTY and returns, so the footer stays hidden.
            if (code != 1) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                return;
            }
            JSONArray jarray = jsonObj.getJSONArray("list");
            // This local list shadows the field, so the field keeps the empty list it was created
            // with.
            ArrayList<MedicamentariusBeen> list = (ArrayList<MedicamentariusBeen>) JSON
                    .parseArray(jarray.toString(), MedicamentariusBeen.class);
            hAdapter.setData(list);

            // The footer follows the row count. For example, 0 rows leave it GONE and 3 rows make
            // it VISIBLE.
            if (list.size() < 1) {
                mListView.getFooterLayout().setVisibility(View.GONE);
            } else {
                mListView.getFooterLayout().setVisibility(View.VISIBLE);
            }
            // Every successful reply marks the list as having no more pages, even when a full page
            // of 10 rows comes back.
            mListView.setHasMore(false);
            mListView.onBottomComplete();
        } catch (JSONException e) {
        }
        // This is also reached after the empty catch above, so a JSONException still ends in
        // CONTENT with whatever rows the adapter already held.
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are cancelled using this activity as the tag.
        mRequestQueue.cancelAll(this);
    }


    @Click(R.id.left_btn)
    public void back() {
        finish();
    }


    @Click(R.id.right_btn)
    public void search() {
        Intent intent = new Intent(this, SearchActivity_.class);
        // The id extra 2 and the keyword are handed to SearchActivity_, and this screen is closed.
        intent.putExtra("id", 2);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        finish();
    }

}
