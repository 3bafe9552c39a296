/*
 * Lists experts in pages of ten, filtered by an expert type and ordered by one of three sort modes
 * chosen from two drop-down popups. The type popup is built only after its list arrives from the
 * server, while the sort popup has fixed entries. Filter changes, pull-to-refresh and load-more
 * all go through getData, and getResult either replaces or appends adapter data depending on
 * isRefresh. Paging keeps a cursor in id: the sort key of the last item received, sent back as
 * both distance and id. On resume the screen also checks for unread messages when a user is logged
 * in.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.adapter.ExpertAdapter;
import com.selradex.adapter.ExpertTypePopupWindow;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExpertBeen;
import com.selradex.bean.ExpertTypeBeen;
import com.selradex.util.MessageUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.PullDownList;
import com.selradex.view.XListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.expert_list_view)
public class ExpertActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewById(R.id.select_one)
	public RelativeLayout select_one;
	@ViewById(R.id.select_two)
	public RelativeLayout select_two;
	@ViewById(R.id.pxlx)
	public TextView pxlx;
	@ViewById(R.id.zjlx)
	public TextView zjlx; 
	@ViewById(R.id.listview)
	protected XListView mListView;
	@ViewById(R.id.top_bar_title)
	public EditText edit;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	/**
	 * Sort popup, created in initView with three fixed entries.
	 */
	private PullDownList popup_two;
	private RequestQueue mRequestQueue;
	/**
	 * Type popup; it stays null until getpulldownResult parses the type list, which is why
	 * selectExpertOne checks for null.
	 */
	private ExpertTypePopupWindow popup_one;
	
	/**
	 * Base query for the current type and sort; each request appends its paging parameters to it.
	 */
	private String url;
	/**
	 * True when the next response should replace the list rather than append to it. Every new
	 * query and refresh sets it, and the first non-empty page clears it.
	 */
	private boolean isRefresh = true;
	private ExpertAdapter hAdapter;
	private ArrayList<ExpertBeen> list = new ArrayList<ExpertBeen>();
	/**
	 * Paging cursor taken from the last item of the previous page; "0" requests the first page.
	 */
	private String id = "0";
	private ArrayList<String> data = new ArrayList<String>();
	private ArrayList<ExpertTypeBeen> expertTypelist = new ArrayList<ExpertTypeBeen>();
	@ViewById(R.id.message_point)
	public ImageView message_point;
	@AfterViews
	protected void initView() {
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// TYPE_NULL keeps the keyboard from opening, since a tap on this field opens the search
		// screen.
		edit.setInputType(InputType.TYPE_NULL);
		
		data.add("距离");
		data.add("关注度");
		data.add("智能排序");
		// delete_two is a field initializer, so it already exists when this runs. The popup takes
		// half the screen's width and height.
		popup_two = new PullDownList(ExpertActivity.this, select_two, data, MyApplication.mScreenWidth/2, MyApplication.mScreenheight/2, delete_two, true);
		mRequestQueue = Volley.newRequestQueue(ExpertActivity.this);
		hAdapter = new ExpertAdapter(ExpertActivity.this, list);
		mListView.setAdapter(hAdapter);
		String pulldownUrl ="http://www.agri-service.example/apps_2/index.php?c=wwzj&m=get_zjlx_list&apikey=" + MyApplication.apikey;
		getpulldownData(pulldownUrl);
		// The first load uses its own endpoint with the default type "0000" and id=0, not the
		// sorted endpoint used after a selection.
		url = "http://www.agri-service.example/apps_2/index.php?c=wwzj&m=getzjlist4lx&pageSize=10&zjlx=" + zjlxid + "&apikey=" + MyApplication.apikey +"&id=0";
		if (hasNetWork()) {
			getData(url);
		} else {
			showShortToast("当前没有网络");
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ExpertBeen detailBeen = (ExpertBeen) parent.getItemAtPosition(position);
				Intent intent = new Intent(ExpertActivity.this, ExpertDetailsActivity_.class);
				intent.putExtra("userid", detailBeen.getUserid());
				intent.putExtra("zjid", detailBeen.getId());
				startActivity(intent);
			}
		});
	}
	
	@Click(R.id.message)
	public void message(){
		if(!"0".equals(MyApplication.user_id)){
			Intent intent =new Intent(ExpertActivity.this , MessageActivity_.class);
			startActivity(intent);
		}else{
			Intent intent =new Intent(ExpertActivity.this , LoginActivity_.class);
			startActivity(intent);
		}
	}

	@Click(R.id.select_one)
	public void selectExpertOne() {
		if(popup_one!=null)
			popup_one.popupWindowShowing();
	}
	
	@Click(R.id.select_two)
	public void selectExpertTwo() {
		popup_two.popupWindowShowing();
	}
	 
	/**
	 * Sort code 1, 2 or 3 decides which field of the last item becomes the cursor in getResult.
	 * The default 3 pages by item id.
	 */
	private int pxlxid = 3;
	private String zjlxid="0000";
	private ExpertTypePopupWindow.DeleteData select = new ExpertTypePopupWindow.DeleteData() {
		
		@Override
		public void selected(String str, String name) {
			zjlxid = str;
			zjlx.setText(name);
			// Resetting the cursor and isRefresh makes the response replace the list, starting
			// again from the first page.
			id="0";
			 url = "http://www.agri-service.example/apps_2/index.php?c=wwzj&m=getzjlist4znpx&pagesize=10&zjlx="+zjlxid+"&pxlx="+pxlxid+"&lat="+MyApplication.lat+"&lng="+MyApplication.lng+"&apikey="+MyApplication.apikey;
			isRefresh = true;
			getData(url + "&distance="+id+"&id="+id);
		}

		@Override
		public void deletePosition(int position) {

		}
	};
	private PullDownList.PullDownListDeleteData delete_two = new PullDownList.PullDownListDeleteData() {

		@Override
		public void selected(String str, int position) {
			// The list position counts from zero and the sort code from 1, so picking the second
			// entry (position 1) gives pxlxid 2.
			pxlxid = position+1;
			pxlx.setText(str);
			id="0";
			url = "http://www.agri-service.example/apps_2/index.php?c=wwzj&m=getzjlist4znpx&pagesize=10&zjlx="+zjlxid+"&pxlx="+pxlxid+"&lat="+MyApplication.lat+"&lng="+MyApplication.lng+"&apikey="+MyApplication.apikey;
			isRefresh = true;
			getData(url + "&distance="+id+"&id="+id);
		}
		
		@Override
		public void deletePosition(int position) {
			
		}
	}; 
	
	public void getpulldownData(String url) {
		if(hasNetWork()){
			StringRequest stringRequest = new StringRequest(Method.GET, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							getpulldownResult(true, response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showShortToast("网络请求超时");
						}
					}) {
			};
			stringRequest.setTag(getApplicationContext());
			mRequestQueue.add(stringRequest);
		}else{
			showShortToast("当前没有网络");
		}
	}
	
	public void getpulldownResult(boolean isCache, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt("code");
			// On failure the type popup is never built, so taps on select_one do nothing.
			if(code!=1){
				showShortToast("获取数据失败");
				return;
			}
			JSONArray jarray = jsonObject.getJSONArray("list");
			expertTypelist = (ArrayList<ExpertTypeBeen>) JSON.parseArray(jarray.toString(), ExpertTypeBeen.class);
			popup_one = new ExpertTypePopupWindow(ExpertActivity.this, select_one, expertTypelist, MyApplication.mScreenWidth/2, MyApplication.mScreenheight/2, select, true);
		} catch (JSONException e) {
			
		}
		
	}
	
	public void getData(String url) {
		if (hasNetWork()) {
			StringRequest stringRequest = new StringRequest(Method.GET, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// onLoad runs after success, after an error and when there is no
							// network, so the list's refresh and load-more indicators always stop.
							getResult(true, response);
							onLoad();
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showShortToast("网络请求超时");
							onLoad();
						}
					}) {
			};
			stringRequest.setTag(getApplicationContext());
			mRequestQueue.add(stringRequest);
		} else {
			onLoad();
		}
	}
	
	@UiThread
	public void getResult(boolean isCache, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt("code");
			if (code != 1) {
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				return;
			}
			int count = jsonObject.getInt("count");
			JSONArray jarray = jsonObject.getJSONArray("list");
			ArrayList<ExpertBeen> list = (ArrayList<ExpertBeen>) JSON.parseArray(jarray.toString(), ExpertBeen.class);
			// The cursor follows the sort code. For example, with pxlxid 2 the next request sends
			// the last item's getDzcs value as both distance and id.
			if (count > 0) {
				switch(pxlxid){
				case 1:
					id = list.get(list.size() - 1).getJuli()+"";
					break;
				case 2:
					id = list.get(list.size() - 1).getDzcs();
					break;
				case 3:
					id = list.get(list.size() - 1).getId();
					break;
				default:id = list.get(list.size() - 1).getId();
				}
			}
			// isCache is true at every call shown, so this branch depends on isRefresh. An empty
			// first page shows EMPTY and returns with isRefresh still set.
			if (isRefresh && isCache) {
				if (count < 1) {
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					return;
				}
				isRefresh = false;
				hAdapter.setData(list);
			} else {
				hAdapter.addData(list);
			}
			// A page shorter than the ten requested turns load-more off; onRefresh turns it back
			// on.
			if (count < 10) {
				mListView.setNoMore(true);
			}
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
		} catch (JSONException e) {
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}

	}
	
	@Override
	public void onRefresh() {
		// The reload waits 2000 ms, then clears the no-more flag, resets the cursor and isRefresh,
		// and fetches the first page again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.setNoMore(false);
				id = "0";
				isRefresh = true;
				getData(url + "&distance="+id+"&id="+id);
			}
		}, 2000);
	}

	private View getContentView() {
		ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
		FrameLayout content = (FrameLayout) viewGroup.getChildAt(0);
		return content.getChildAt(0);
	}
	
	@Click(R.id.top_back)
	public void backClick(){
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both kinds of request are tagged with the application context, so this cancels any
		// pending list or type request before the queue stops.
		mRequestQueue.cancelAll(getApplicationContext());
		mRequestQueue.stop();
	}
	   
	@Click(R.id.top_bar_title)
	public void search(){
		Intent intent = new Intent(ExpertActivity.this , SearchActivity_.class);
		intent.putExtra("id",3);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {         //获取是否有未读消息
		String url = "http://www.agri-service.example/apps_2/index.php?c=message&m=get_noread_msg&apikey="+MyApplication.apikey+"&userid="+MyApplication.user_id;
		// Only a logged-in user is checked; otherwise the dot keeps its current visibility.
		if(!"0".equals(MyApplication.user_id)){
			MessageUtil.getData(ExpertActivity.this, url, new MessageUtil.ResultCallBack(){

				@Override
				public void onResult(boolean hasnotread) {
					if(hasnotread){
						message_point.setVisibility(View.VISIBLE);
					}else{
						message_point.setVisibility(View.INVISIBLE);
					}
					
				}});
			
		}
		super.onResume();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Load-more reuses the current query with the cursor from the last page. After a non-empty
		// first page isRefresh is false, so the results are appended.
		getData(url + "&distance="+id+"&id="+id);
	}
}
