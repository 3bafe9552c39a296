/*
 * Lists questions that match a keyword from the intent's "keyword" extra and opens the answers
 * screen for a tapped question. Both search_text and edit are bound to the same top_bar_title
 * view, which shows the keyword without keyboard input. With a network, getData posts the keyword,
 * page id, page size and coordinates; without one, the list view is flagged with a network error
 * and a toast appears. getResult stores the parsed rows in the list field and passes that same
 * list to HomeAdapter, then sets the footer and the state view. onActivityResult later edits a row
 * of that list by index, so it depends on getResult having filled it.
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
import com.selradex.adapter.HomeAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.QuestionBeen;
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

@EActivity(R.layout.search_home_view)
public class SearchQuestionActivity extends BaseActivity {
    /**
     * This value is matched against the result code, not the request code, in onActivityResult.
     */
    private static final int GET_TEXT = 10000;
    /**
     * This is the same view as edit below; both fields refer to the title box.
     */
    @ViewById(R.id.top_bar_title)
    protected EditText search_text;
    @ViewById(R.id.listview)
    protected SwipeListView mListView;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;
    @ViewById(R.id.top_bar_title)
    public EditText edit;

    /**
     * getResult replaces this field with the parsed rows it hands to the adapter, so
     * onActivityResult edits the rows that are on screen.
     */
    private ArrayList<QuestionBeen> list = new ArrayList<>();
    private HomeAdapter hAdapter;
    private String id = "0";// 用来显示获取第几页数据
    private int pageSize = 10;// 用来显示每页的条数

    private String url = "http://203.0.113.1/apps/searchs/search_home.php";
    private String keyword = "";

    @AfterViews
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("keyword")) {
            keyword = bundle.getString("keyword");
            edit.setText(keyword);
        }
        // initListView receives the activity itself here.
        MyApplication.initListView(mListView, SearchQuestionActivity.this);
        edit.setInputType(InputType.TYPE_NULL);
        // The footer stays hidden until a reply with at least one row arrives.
        mListView.getFooterLayout().setVisibility(View.GONE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only QuestionBeen items open a detail screen. Anything else at that position,
                // including null, is ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof QuestionBeen) {
                    QuestionBeen bean = (QuestionBeen) item;
                    Intent detailIntent = new Intent(
                            SearchQuestionActivity.this,
                            AllAnswerActivity_.class);
                    detailIntent.putExtra("wtid", bean.getId());
                    startActivity(detailIntent);
                }
            }
        });

        // The adapter is built over the field's list, which is empty at first and replaced on each
        // successful load.
        hAdapter = new HomeAdapter(this, list, mListView);
        mListView.setAdapter(hAdapter);
        if (hasNetWork()) {
            mListView.setNetError(false);
            try {
                getData(keyword, url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Without a network the list view gets the error flag and no request is made.
            mListView.setNetError(true);
            showShortToast("当前没有网络");
        }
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
			// A code other than 1 shows EMPTY and returns before the list or footer change.
			if (code != 1) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				return;
			}
			JSONArray jarray = jsonObj.getJSONArray("list");
			// The parsed rows are assigned to the field, not to a local variable, so later updates
			// by index act on the adapter's rows.
			list = (ArrayList<QuestionBeen>) JSON.parseArray(
					jarray.toString(), QuestionBeen.class);
			hAdapter.setData(list);
			// The adapter's first-enter flag is set each time new data is set.
			hAdapter.setFirstEnter(true);
			// For example, 0 rows hide the footer and 4 rows show it.
			if (list.size() < 1) {
                mListView.getFooterLayout().setVisibility(View.GONE);
			} else {
                mListView.getFooterLayout().setVisibility(View.VISIBLE);

			}
            // The list is always marked as having no more pages after a successful load.
            mListView.setHasMore(false);
            mListView.onBottomComplete();
		} catch (JSONException e) {
			// A bad reply shows the ERROR state.
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			// A malformed reply, a missing "code" or a missing "list" shows ERROR and skips the
			// CONTENT state below.
			return;
		}
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void onResume() {
        super.onResume();
	}

	@Override
    public void onStart() {
        super.onStart();
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests tagged with this activity are cancelled.
        mRequestQueue.cancelAll(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a result arrives with code GET_TEXT and a "count" extra, the reply count is copied
		// onto the row at "position". For example, count 7 and position 2 set row 2's hdcs to "7"
		// and redraw the list. The position must be a valid index into list.
		switch (resultCode) {
		case GET_TEXT:
			if (data != null) {
				if (data.getExtras().containsKey("count")) {
					int count = data.getExtras().getInt("count");
					int index = data.getExtras().getInt("position");
					list.get(index).setHdcs(count + "");
					hAdapter.notifyDataSetChanged();

				}
			}
			break;
		}
	}

    @Click(R.id.left_btn)
    public void back() {
        finish();
    }


    @Click(R.id.right_btn)
    public void search() {
        Intent intent = new Intent(this, SearchActivity_.class);
        // The id extra 1 and the keyword are handed to SearchActivity_, and this screen is closed.
        intent.putExtra("id", 1);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        finish();
    }

}
