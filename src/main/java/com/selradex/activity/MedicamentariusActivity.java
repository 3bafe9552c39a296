/*
 * Shows a paged, pull-to-refresh list loaded with Volley GET requests of 10 items each. The id of
 * the last item received serves as the cursor for the next page. On start it requests the first
 * page, or shows the cached JSON of the last refreshed page when offline. getResult parses each
 * response, advances the cursor and clears hasmore on a short page. A refreshed network page
 * replaces the adapter data and is cached, while other pages are appended. onResume checks unread
 * messages for logged-in users to toggle the message dot.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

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
import com.selradex.bean.AdImageBean;
import com.selradex.bean.MedicamentariusBeen;
import com.selradex.util.MessageUtil;
import com.selradex.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.list_view)
public class MedicamentariusActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	@ViewById(R.id.swipe_container)
	protected SwipeRefreshLayout swipeLayout;
	@ViewById(R.id.listview)
	protected SwipeListView mListView;
	@ViewById(R.id.progressBar)
	protected ProgressBar mProgressBar;
	private MedicamentariusAdapter hAdapter;
	@ViewById(R.id.top_bar_title)
	public EditText edit;
	@ViewById(R.id.message_point)
	public ImageView message_point;
	/**
	 * Every request is tagged with this activity so onDestroy can cancel them together.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Stays true until a network page arrives after start or refresh. It decides between replacing
	 * and appending data.
	 */
	private boolean isRefresh=true;
	private ArrayList<MedicamentariusBeen> list=new ArrayList<MedicamentariusBeen>();
	public HashMap<String,AdImageBean> map = new HashMap<String,AdImageBean>();
	
	/**
	 * Paging cursor: "0" requests the first page, and afterwards it holds the id of the last item
	 * received.
	 */
	private String id = "0";
	private int pageSize = 10;
	private boolean hasmore = true;
	
	@AfterViews
	protected void initView() {
		// TYPE_NULL stops this field from taking typed input or opening the keyboard.
		edit.setInputType(InputType.TYPE_NULL);
		mRequestQueue = Volley.newRequestQueue(this);
		swipeLayout.setOnRefreshListener(this);
		MyApplication.initSwipeRefreshLayout(swipeLayout);
		MyApplication.initListView(mListView, this);
		mListView.getFooterLayout().setVisibility(View.GONE);
		hAdapter = new MedicamentariusAdapter(this,list, mListView);
		mListView.setAdapter(hAdapter);
		
		// The cache is used only offline. It goes through getResult with isCache false, so it is
		// appended, isRefresh stays true and the cache is not rewritten.
		String result = getCacheStr("MedicamentariusActivity");
		if (hasNetWork()) {
			mListView.setNetError(false);
			String url = "http://203.0.113.10/apps/yp/getyplist.php?userid="+MyApplication.user_id+"&id="+id+"&pageSize=10&lat="+MyApplication.lat+"&lng="+MyApplication.lng;
			getData(url);
		} else {
			if (!TextUtils.isEmpty(result)) {
				getResult(false, result);
			}
			mListView.setNetError(true);
			showShortToast("当前没有网络");
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MedicamentariusBeen mb = (MedicamentariusBeen) parent.getItemAtPosition(position);
				Intent intent = new Intent(MedicamentariusActivity.this,MedicdetailActivity_.class);
				intent.putExtra("ypid", mb.getId());
				startActivity(intent);
			}
		});
		
		// Loads the next page from the current cursor only while hasmore is true.
		mListView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasmore) {
					if (hasNetWork()) {
						mListView.setNetError(false);
						String url = "http://203.0.113.10/apps/yp/getyplist.php?userid="+MyApplication.user_id+"&id="+id+"&pageSize=10&lat="+MyApplication.lat+"&lng="+MyApplication.lng;
						getData(url);
					} else {
						mListView.setNetError(true);
						showShortToast("当前没有网络");
					}
				}
			}
		});
		
	}

	@Click(R.id.top_bar_right_message)
	public void message(){
		if(!"0".equals(MyApplication.user_id)) {
			Intent intent = new Intent(MedicamentariusActivity.this,MessageActivity_.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(MedicamentariusActivity.this,LoginActivity_.class);
			startActivity(intent);
		}
	}
	
	public void getData(String url) {
		// Offline, it resets the spinner, the bottom loader and the progress bar so none stay
		// stuck.
		if (hasNetWork()) {
			mListView.setNetError(false);
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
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
			stringRequest.setTag(this);
			mRequestQueue.add(stringRequest);
		} else {
			mListView.setNetError(true);
			swipeLayout.setRefreshing(false);
			mListView.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@UiThread
	public void getResult(boolean isCache, String result) {
		try {
			// A code other than 1 only stops the spinner. For example, 7 items (fewer than
			// pageSize 10) clear hasmore, and the cursor moves to the seventh item's id. The local
			// list shadows the field of the same name.
			JSONObject json = new JSONObject(result);
			int code = json.getInt("code");
			if( code != 1){
				swipeLayout.setRefreshing(false);
				return;
			}
			JSONArray jarray = json.getJSONArray("list");
			ArrayList<MedicamentariusBeen> list = (ArrayList<MedicamentariusBeen>) JSON.parseArray(jarray.toString(),MedicamentariusBeen.class);
			if (list.size()<pageSize){
				hasmore = false;
				mListView.setHasMore(false);
				mListView.onBottomComplete();
			} 
			if (list.size()>0) {
				id = list.get(list.size()-1).getId();
			}
			mProgressBar.setVisibility(View.GONE);
			// Only a network response to a refresh or the initial load replaces the data and is
			// cached. The footer shows only when that page is non-empty.
			if (isRefresh && isCache) {
				setCacheStr("MedicamentariusActivity", result);
				isRefresh = false;
				hAdapter.setData(list);
				hAdapter.isFirstEnter = true;
				swipeLayout.setRefreshing(false);
				if(list.size()<1){
					mListView.getFooterLayout().setVisibility(View.GONE);
				}else{
					mListView.getFooterLayout().setVisibility(View.VISIBLE);
				}
			} else {
				hAdapter.addData(list);
			}
			mListView.onBottomComplete();
		} catch (JSONException e) {
			// Malformed JSON only stops the spinner.
			swipeLayout.setRefreshing(false);
		}
		
	}
	
	@Override
	public void onRefresh() {
		// After 2000 ms it resets the cursor, hasmore and isRefresh, then builds the URL, so it
		// always asks for the first page.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {	
				hasmore = true;
				mListView.setHasMore(true);
				id = "0";
				isRefresh = true;
				getData("http://203.0.113.10/apps/yp/getyplist.php?userid="+MyApplication.user_id+"&id="+id+"&pageSize=10&lat="+MyApplication.lat+"&lng="+MyApplication.lng);			
			}
		}, 2000);
	}
	
	@Click(R.id.top_bar_edit)
	public void search(){
		Intent intent = new Intent(MedicamentariusActivity.this,SearchActivity_.class);
		intent.putExtra("id", 2);
		startActivity(intent);
	}
	
	@Click(R.id.top_bar_left)
	public void backClick() {
		this.finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels this activity's tagged requests before stopping the queue, so no callback
		// touches the destroyed views.
		mRequestQueue.cancelAll(this);
		mRequestQueue.stop();
	}
	
	@Override
	public void onResume() {
		String url = "http://www.messages.example/apps_2/index.php?c=message&m=get_noread_msg&apikey="+MyApplication.apikey+"&userid="+ MyApplication.user_id;
		// Guests skip the check. INVISIBLE keeps the dot's layout space when there is no unread
		// message.
		if(!"0".equals(MyApplication.user_id)){	
			MessageUtil.getData(this, url,new MessageUtil.ResultCallBack(){
				@Override
				public void onResult(boolean hasnotread) {
					if (hasnotread) {
						message_point.setVisibility(View.VISIBLE);
					} else {
						message_point.setVisibility(View.INVISIBLE);
					}
				}
			
			});
		}
		super.onResume();
	}
	
}
