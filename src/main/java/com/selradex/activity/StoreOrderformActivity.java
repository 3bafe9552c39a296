/*
 * Lists the orders of the user's store, fetched by the application's nzdid and reloaded by
 * pull-to-refresh. getData checks the network, then posts the request. The callback runs getResult
 * and then onLoad. getResult turns the keyed "order" object into beans sorted by order number,
 * newest first, and sets the content or empty state. Loading more is disabled, so each refresh
 * replaces the whole list.
 */
package com.selradex.activity;

import android.os.Handler;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.StoreOrderformAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.StoreOrderformBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.store_orderform)
public class StoreOrderformActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewById(R.id.details_top_bar_tv)
	public TextView top_bar_tv;
	@ViewById(R.id.listview)
	public XListView listview;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	private String url;
	private ArrayList<StoreOrderformBean> list = new ArrayList<StoreOrderformBean>();
	private StoreOrderformAdapter mAdapter;
	
	@AfterViews
	public void initView() {
		top_bar_tv.setText("店铺订单");
		url = "http://203.0.113.1/apps/cart/shoporders/getshoporders.php";
		mAdapter = new StoreOrderformAdapter(list,this);
		listview.setAdapter(mAdapter);
		listview.setXListViewListener(this);
		// Only pull-to-refresh is active, which is why onLoadMore has no body.
		listview.setPullLoadEnable(false);
		getData(url);
	}
	
	@Click(R.id.details_top_bar_return)
	public void back() {
		finish();
	}
	
	private void getData(String url) {
		// 判断是否有网络
		if (hasNetWork()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nzdid", MyApplication.nzdid);
			httpUtil.getData(url, new HttpUtil.ResultCallBack() {
				@Override
				public void initResult(String result) {
					getResult(result);
					onLoad();
				}
			}, null, map);
		} else {
			// Without a network no request is sent, but the refresh spinner is still stopped so it
			// does not hang.
			onLoad();
		}
	}

	private void getResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// Any other code leaves the list and view state exactly as they were.
			if (object.getInt("code") == 1) {
				int order_count = object.getInt("order_count");
				if (order_count != 0) {
					JSONObject orderobj = object.getJSONObject("order");
					// Orders arrive as an object of objects rather than an array, so each key's
					// value is parsed into one bean.
					Iterator<String> iterator = orderobj.keys();
					ArrayList<StoreOrderformBean> list = new ArrayList<StoreOrderformBean>();
					while (iterator.hasNext()) {
						String key = iterator.next();
						JSONObject orderObject = orderobj.getJSONObject(key);
						StoreOrderformBean bean = JSON.parseObject(orderObject.toString(), StoreOrderformBean.class);
						list.add(bean);
					}
					if (list.size() > 0) {
						Collections.sort(list, new Comparator<StoreOrderformBean>() {

							@Override
							public int compare(StoreOrderformBean lhs,
									StoreOrderformBean rhs) {
								// Order numbers are compared as strings in descending order, e.g.
								// "A2" sorts before "A10" because '2' > '1'.
								return rhs.getOrderno().compareTo(lhs.getOrderno());
							}
						});
					}
					// A fresh list is handed over, so the field list passed to the adapter at
					// setup is not touched.
					mAdapter.setData(list);
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				} else {
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void onLoad() {
		listview.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// The reload starts 2000 ms after the pull and clears the no-more flag first, so the list
		// is reset before new data arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setNoMore(false);
				getData(url);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		
	}
}
