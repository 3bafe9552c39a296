/*
 * Loads the articles of the category given by the "twoclassid" extra into a grid. Tapping an
 * article opens TechnologyDetailActivity_ with its id. initView sets up the adapter and click
 * handler, then requests the list. getResult sets the title from the response and switches the
 * MultiStateView to ERROR, EMPTY or CONTENT.
 */
package com.selradex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.TechnologyGridViewAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.XjszpBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个二级分类(twoclassid)下的全部技术文章,点击进入文章详情
 */
@EActivity(R.layout.more_technology_view)
public class MoreTechnologyActivity extends BaseActivity {

	@ViewById(R.id.details_top_bar_tv)
	public TextView title;
	@ViewById(R.id.gridview)
	public GridView gridview;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;

	@Extra("twoclassid")
	public String twoclassid;

	private ArrayList<XjszpBean> list = new ArrayList<XjszpBean>();
	private TechnologyGridViewAdapter adapter;

	@AfterViews
	public void initView() {
		adapter = new TechnologyGridViewAdapter(list, this);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the adapter. The instanceof check skips anything that
				// is not a XjszpBean, null included.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof XjszpBean) {
					Intent intent = new Intent(MoreTechnologyActivity.this, TechnologyDetailActivity_.class);
					intent.putExtra("id", ((XjszpBean) item).getId());
					startActivity(intent);
				}
			}
		});
		String url = "http://www.agri-host.example/apps_2/index.php?c=wxjs&m=getxjslist&apikey="
				+ MyApplication.apikey + "&twoclassid=" + twoclassid;
		// There is no error callback, so a failed request leaves the MultiStateView unchanged.
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				getResult(result);
			}
		}, null);
	}

	public void getResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("code") != 1) {
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				return;
			}
			// The title comes from the server's category name, not from the intent.
			title.setText(object.getString("twoclassname"));
			JSONArray array = object.getJSONArray("list");
			list = (ArrayList<XjszpBean>) JSON.parseArray(array.toString(), XjszpBean.class);
			// The new list reaches the adapter before the size check, so an empty response also
			// clears the grid.
			adapter.setData(list);
			if (list.size() < 1) {
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				return;
			}
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
		} catch (JSONException e) {
			// Missing keys land here too and show the error state.
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	@Click(R.id.back)
	public void back() {
		finish();
	}
}
