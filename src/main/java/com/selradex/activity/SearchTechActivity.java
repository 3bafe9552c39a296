/*
 * Shows technology search results in a grid for a keyword passed in by the caller, fetching them
 * from the server as soon as the views are bound. initView reads the keyword, wires the adapter
 * and item clicks, then calls getData. getData's callback hands the raw response to getResult.
 * getResult swaps the adapter data and picks the empty, error or content state. The title field is
 * read-only, so tapping it calls search, which returns to the search screen instead of editing
 * here.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.TechnologyGridViewAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.XjszpBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.search_tech_view)
public class SearchTechActivity extends BaseActivity{
	@ViewById(R.id.top_bar_title)
	public EditText edit;
	@ViewById(R.id.gridview)
	public GridView gridview;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	private ArrayList<XjszpBean> list;
	private String url = "http://203.0.113.1/apps/searchs/search_bchjs.php";
	private TechnologyGridViewAdapter adapter;
	private String keyword = "";
	/**
	 * Sent unchanged as the "id" request parameter; nothing in this class changes it from "0".
	 */
	private String id = "0";
	/**
	 * Sent as "pagesize", so one request asks for up to 100 results and no further pages are
	 * requested.
	 */
	private int pageSize = 100;
	
	
	@AfterViews
	public void initView(){
		Bundle extras = getIntent().getExtras();
		// Without a "keyword" extra the keyword stays "", and the request is still made with an
		// empty "wd".
		if(extras != null && extras.containsKey("keyword")){
			keyword = extras.getString("keyword");
			edit.setText(keyword);
		}
		// TYPE_NULL stops the soft keyboard from opening, so a tap on the title reaches search()
		// through its click handler.
		edit.setInputType(InputType.TYPE_NULL);
		extras = getIntent().getExtras();
		list = new ArrayList<XjszpBean>();
		adapter = new TechnologyGridViewAdapter(list, this);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// The instanceof check skips any row whose item is not a result bean, so only real
				// results open the detail screen with their id.
				if(item instanceof XjszpBean){
					Intent intent = new Intent(SearchTechActivity.this,TechnologyDetailActivity_.class);
					intent.putExtra("id",((XjszpBean) item).getId());
					startActivity(intent);
				}
			}
		});
		try {
			getData(keyword,url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	public void getData(String wd,String url) throws UnsupportedEncodingException{
		Map<String, String> map = new HashMap<String, String>();
		map.put("wd", wd);
		map.put("id", id);
		map.put("pagesize", pageSize + "");
		// The coordinates are read from the application's static fields at request time and
		// converted to strings with + "".
		map.put("lat", MyApplication.lat + "");
		map.put("lng", MyApplication.lng + "");
		// The callback passes the raw response body straight to getResult; the third argument is
		// given as null.
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			public void initResult(String result) {
				getResult(result);
			}
		}, null, map);
	}
	public void getResult(String response){
		try {
			JSONObject obj = new JSONObject(response);
			// If "list" is missing or not an array, getJSONArray throws JSONException and the
			// catch below shows the error state.
			JSONArray array = obj.getJSONArray("list");
			list = (ArrayList<XjszpBean>) JSON.parseArray(array.toString(), XjszpBean.class);
			// The adapter gets the new list before the size check, so an empty result also clears
			// rows from an earlier response.
			adapter.setData(list);
			if(list.size() < 1){
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			return;
		}
		mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
	}
	@Click(R.id.top_back)
	public void back(){
		finish();
	}
	@Click(R.id.top_bar_title)
	public void search(){
		Intent intent = new Intent(SearchTechActivity.this,SearchActivity_.class);
		// The value 4 is passed as the "id" extra along with the current keyword, so the search
		// screen can prefill its query; this screen then finishes.
		intent.putExtra("id", 4);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
		finish();
	}
}
