/*
 * Shows one page of experts that match a keyword passed in through the intent's "keyword" extra.
 * After the views are bound, initView fills the title field, attaches an ExpertAdapter over an
 * empty list and, when a network is available, calls getData. getData sends the keyword, page id,
 * page size and the application's stored coordinates to the search endpoint. The reply reaches
 * getResult on the UI thread, which hands the parsed rows to the adapter and picks the
 * MultiStateView state. Tapping a row opens the expert detail screen, and the right button sends
 * the keyword back to the general search screen and closes this one.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.ExpertAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExpertBeen;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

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

@EActivity(R.layout.search_expert_view)
public class SearchExpertActivity extends BaseActivity {
	@ViewById(R.id.listview)
	protected XListView mListView;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	@ViewById(R.id.top_bar_title)
	public EditText edit;

	private ArrayList<ExpertBeen> list = new ArrayList<ExpertBeen>();
	private ExpertAdapter hAdapter;
	private String id = "0";// 用来显示获取第几页数据
	private int pageSize = 10;// 用来显示每页的条数

	private String url = "http://203.0.113.1/apps/searchs/search_zj.php";
	private String keyword = "";

	@AfterViews
	protected void initView() {
		// Pull-to-refresh and load-more are both turned off, so the list shows only what the
		// single request below returns.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("keyword")) {
			keyword = bundle.getString("keyword");
			edit.setText(keyword);
		}
		hAdapter = new ExpertAdapter(this, list);
		mListView.setAdapter(hAdapter);
		// Without a network no request is sent and only a toast reports it; the MultiStateView
		// keeps whatever state the layout gave it.
		if (hasNetWork()) {
			try {
				getData(keyword, url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			showShortToast("当前没有网络");
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row comes from the adapter through the list view, so it is cast straight to
				// ExpertBeen. Both its user id and its expert id travel as the "userid" and "zjid"
				// extras.
				ExpertBeen bean = (ExpertBeen) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(SearchExpertActivity.this,
						ExpertDetailsActivity_.class);
				intent.putExtra("userid", bean.getUserid());
				intent.putExtra("zjid", bean.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * The keyword parameter shadows the field. The id and pageSize fields fix every request to
	 * page "0" with 10 rows, and lat and lng are turned into text by string concatenation.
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
			// Any code other than 1 shows EMPTY without reading "list".
			if (code != 1) {
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				return;
			}
			JSONArray jarray = jsonObj.getJSONArray("list");
			// This local list shadows the field, so the parsed rows reach only the adapter and the
			// field stays the empty list created above.
			ArrayList<ExpertBeen> list = (ArrayList<ExpertBeen>) JSON
					.parseArray(jarray.toString(), ExpertBeen.class);
			hAdapter.setData(list);

		} catch (JSONException e) {
			// A malformed response shows the ERROR state.
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			return;
		}
		// This is reached only when code was 1 and "list" parsed, including when it is an empty
		// array.
		mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The application context is given to cancelAll as the tag of the requests to drop.
		mRequestQueue.cancelAll(getApplicationContext());
	}

	@Click(R.id.right_btn)
	public void search() {
		Intent intent = new Intent(SearchExpertActivity.this,
				SearchActivity_.class);
		// The id extra 3 and the current keyword go to SearchActivity_. finish() removes this
		// screen, so going back does not return to these results.
		intent.putExtra("id", 3);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
		finish();
	}

	@Click(R.id.left_btn)
	public void back() {
		finish();
	}
}
