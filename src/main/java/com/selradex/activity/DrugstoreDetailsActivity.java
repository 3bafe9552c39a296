/*
 * Shows one shop, whose id comes from the "nzdid" intent extra, as a list header, with a paged
 * list of its items below it, supporting pull-to-refresh, load-more at the bottom and a favourite
 * toggle. initView starts two requests: one through httpUtil for the header, and one through the
 * Volley queue for the first page of items. Paging relies on three shared fields. id is the cursor
 * sent with each page request, hasmore controls whether the bottom listener fetches again, and
 * isRefresh decides whether getResult replaces or appends the adapter data. onRefresh resets all
 * three before it asks for the first page again.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.adapter.MedicamentariusAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusBeen;
import com.selradex.bean.ShopBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.SwipeListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.drugstore_view)
public class DrugstoreDetailsActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private RequestQueue mRequestQueue;
	@ViewById(R.id.swipe_container)
	protected SwipeRefreshLayout swipeLayout;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	@ViewById(R.id.listview)
	protected SwipeListView mListView;
	private TextView nzd_mingcheng, nzd_dizhi, nzd_dianhua;
	private ImageView nzd_zhaopian;
	private ShopBean bean;
	/**
	 * Taken from the "nzdid" extra when present and left null otherwise; it goes unchanged into
	 * every request URL.
	 */
	private String nzdid;
	private ArrayList<MedicamentariusBeen> list = new ArrayList<MedicamentariusBeen>();
	private MedicamentariusAdapter mAdapter;
	/**
	 * Paging cursor holding the id of the last item received; "0" asks for the first page, and
	 * getResult and onRefresh are the only places that change it.
	 */
	private String id = "0";
	/**
	 * Cleared by getResult once a page comes back short, which stops the bottom listener from
	 * requesting more, and set again by onRefresh.
	 */
	private boolean hasmore = true;
	/**
	 * When true, the next successful page replaces the adapter contents instead of being appended;
	 * getResult clears it after the first such page.
	 */
	private boolean isRefresh = true;
	private ImageView iv_guanzhu;
	private TextView text_gaunzhu;
	private LinearLayout jiaguanzhu;

	@AfterViews
	public void initView() {
		mRequestQueue = Volley.newRequestQueue(this);
		swipeLayout.setOnRefreshListener(this);
		MyApplication.initSwipeRefreshLayout(swipeLayout);
		MyApplication.initListView(mListView, this);
		// With no extras, or no "nzdid" key, nzdid stays null and the requests below are still
		// sent.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("nzdid")) {
				nzdid = bundle.getString("nzdid");
			}
		}
		// The header holds the shop details and favourite button; initHeadView must run before
		// getDrugResult and concernShop, because both write to the views it looks up.
		final View headView = LayoutInflater.from(this).inflate(
				R.layout.drugstore_head, null);
		mListView.addHeaderView(headView);
		initHeadView(headView);
		getDrugData("http://203.0.113.10/apps/yp/getNzdById.php?nzdid=" + nzdid + "&userid="
				+ MyApplication.user_id);
		mAdapter = new MedicamentariusAdapter(this, list, mListView);
		mListView.setAdapter(mAdapter);
		// The first page is requested with id "0" and a page size of 10, which getResult uses as
		// its threshold for the last page.
		if (hasNetWork()) {
			mListView.setNetError(false);
			getData("http://203.0.113.10/apps/yp/getyplistByNzdId.php?userid="
					+ MyApplication.user_id + "&id=" + id + "&nzdid=" + nzdid
					+ "&pageSize=10");
		} else {
			mListView.setNetError(true);
			showShortToast("当前没有网络");
		}
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The instanceof check drops taps on positions that do not hold an item,
						// such as the header, so only real items open the detail screen.
						Object object = parent.getItemAtPosition(position);
						if (object instanceof MedicamentariusBeen) {
							MedicamentariusBeen bean = (MedicamentariusBeen) object;
							Intent intent = new Intent(
									DrugstoreDetailsActivity.this,
									MedicdetailActivity_.class);
							intent.putExtra("ypid", bean.getId());
							startActivity(intent);
						}
					}
				});
		mListView.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Once a short page has arrived, bottom taps do nothing until onRefresh sets
				// hasmore again.
				if (hasmore) {
					if (hasNetWork()) {
						mListView.setNetError(false);
						getData("http://203.0.113.10/apps/yp/getyplistByNzdId.php?userid="
								+ MyApplication.user_id + "&id=" + id + "&nzdid="
								+ nzdid + "&pageSize=10");
					} else {
						mListView.setNetError(true);
						showShortToast("当前没有网络");
					}
				}
			}
		});
	}

	public void initHeadView(View headView) {
		nzd_zhaopian = (ImageView) headView.findViewById(R.id.nzd_zhaopian);
		nzd_mingcheng = (TextView) headView.findViewById(R.id.nzd_mingcheng);
		nzd_dizhi = (TextView) headView.findViewById(R.id.nzd_dizhi);
		nzd_dianhua = (TextView) headView.findViewById(R.id.nzd_dianhua);
		iv_guanzhu = (ImageView) headView.findViewById(R.id.iv_guanzhu);
		text_gaunzhu = (TextView) headView.findViewById(R.id.text_gaunzhu);
		jiaguanzhu = (LinearLayout) headView.findViewById(R.id.jiaguanzhu);
		jiaguanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url = "http://203.0.113.10/apps/yp/savegznzd.php?userid="
						+ MyApplication.user_id + "&nzdid=" + nzdid;
				concernShop(url);
			}
		});
	}

	/**
	 * 关注该农资店
	 * 
	 * @param url
	 */
	public void concernShop(String url) {
		if (hasNetWork()) {
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								// The server toggles the favourite state. A code of 1 with statu 1
								// means the shop is now favourited, and any other statu means it
								// was removed. Other codes leave the UI unchanged.
								JSONObject object = new JSONObject(response);
								int code = object.getInt("code");
								if (code == 1) {
									int statu = object.getInt("statu");
									if (statu == 1) {
										showShortToast("收藏成功");
										iv_guanzhu
												.setImageResource(R.drawable.guanzhu_p);
										text_gaunzhu.setText("已收藏");
									} else {
										showShortToast("取消收藏");
										iv_guanzhu
												.setImageResource(R.drawable.guanzhu_n);
										text_gaunzhu.setText("加收藏");
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showShortToast("网络请求超时");
						}
					}) {

			};

			mRequestQueue.add(stringRequest);
		} else {
			showShortToast("当前没有网络");
		}
	}

	/**
	 * 获取农业店详细信息
	 * 
	 * @param url
	 */
	public void getDrugData(String url) {
		if (!hasNetWork()) {
			showShortToast("网络受限制或者无连接");
		} else {
			httpUtil.getData(url, new HttpUtil.ResultCallBack() {

				@Override
				public void initResult(String result) {
					getDrugResult(result);
				}
			}, null);
		}
	}

	public void getDrugResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			// Only a code of 1 fills the header. Any other code, or a JSONException, leaves the
			// header blank without a message.
			if (code == 1) {
				JSONObject shopObject = object.getJSONObject("nzd");
				bean = JSON.parseObject(shopObject.toString(), ShopBean.class);
				nzd_mingcheng.setText(bean.getDpmc());
				nzd_dizhi.setText(bean.getDpdz());
				nzd_dianhua.setText(bean.getDpdh());
				// A gznzd of "1" shows the favourited icon and text, and any other value shows the
				// not-favourited state, matching the states concernShop sets.
				if (bean.getGznzd().equals("1")) {
					iv_guanzhu.setImageResource(R.drawable.guanzhu_p);
					text_gaunzhu.setText("已收藏");
				} else {
					iv_guanzhu.setImageResource(R.drawable.guanzhu_n);
					text_gaunzhu.setText("加收藏");
				}
				ImageLoader.getInstance().displayImage(
						"http://203.0.113.10/apps/grzx/" + bean.getDpzp(), nzd_zhaopian);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据农资店ID获取农资店下面的药品列表
	 * 
	 * @param url
	 */
	public void getData(String url) {
		if (hasNetWork()) {
			mListView.setNetError(false);
			// Every response is handed to getResult with isCache set to true, so within this class
			// the replace-or-append choice depends only on isRefresh.
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							getResult(true, response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showShortToast("网络请求超时");
							swipeLayout.setRefreshing(false);
						}
					}) {

			};
			mRequestQueue.add(stringRequest);
		} else {
			// Offline, the refresh spinner and the bottom loading state are both closed, so
			// neither stays stuck waiting for a response that will never come.
			mListView.setNetError(true);
			swipeLayout.setRefreshing(false);
			mListView.onBottomComplete();
		}
	}

	/**
	 * The generated subclass runs this on the UI thread, because it updates the adapter, the list
	 * footer and the swipe layout.
	 */
	@UiThread
	public void getResult(boolean isCache, String result) {
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			if (code == 1) {
				JSONArray array = object.getJSONArray("list");
				ArrayList<MedicamentariusBeen> list = (ArrayList<MedicamentariusBeen>) JSON
						.parseArray(array.toString(),
								MedicamentariusBeen.class);
				// Fewer than 10 items marks the last page. For example, a page of 4 sets hasmore
				// to false, while a full page of 10 keeps paging on.
				if (list.size() < 10) {
					hasmore = false;
					mListView.setHasMore(false);
					mListView.onBottomComplete();

				}
				if (list.size() > 0) {
					// Moves the cursor to the last item's id, so the next request starts after it.
					// An empty page leaves the cursor unchanged.
					id = list.get(list.size() - 1).getId();
				}
				// A refresh page is cached under the "MedicamentariusActivity" key and replaces
				// the list, and the footer is hidden when that page is empty. Every later page is
				// appended.
				if (isRefresh && isCache) {
					setCacheStr("MedicamentariusActivity", result);
					isRefresh = false;
					mAdapter.setData(list);
					mAdapter.isFirstEnter = true;
					swipeLayout.setRefreshing(false);
					if (list.size() < 1) {
						mListView.getFooterLayout().setVisibility(View.GONE);
					} else {
						mListView.getFooterLayout().setVisibility(
								View.VISIBLE);
					}
				} else {
					mAdapter.addData(list);
				}
				mListView.onBottomComplete();
			} else {
				swipeLayout.setRefreshing(false);
				return;
			}
		} catch (JSONException e) {
			swipeLayout.setRefreshing(false);
		}
		// Reached after a successful page and also after a JSONException, because the catch does
		// not return.
		mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
	}

	@Click(R.id.details_top_bar_tv_left)
	public void back() {
		finish();
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, the cursor is reset to "0", paging is enabled again and isRefresh
		// is set, so the next response replaces the list rather than adding to it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hasmore = true;
				mListView.setHasMore(true);
				id = 0 + "";
				isRefresh = true;
				getData("http://203.0.113.10/apps/yp/getyplistByNzdId.php?userid="
						+ MyApplication.user_id + "&id=" + id + "&nzdid="
						+ nzdid + "&pageSize=10");
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue keeps its dispatchers from processing requests that are still queued
		// after the activity is gone.
		mRequestQueue.stop();
	}
}
