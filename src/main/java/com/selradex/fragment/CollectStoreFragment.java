/*
 * Shows the user's followed shops in a pull-to-refresh list that loads ten rows at a time.
 * initView, onRefresh and onLoadMore all build the same request, which differs only in the id
 * cursor, and pass it to getData. The host activity's HTTP helper sends the response text to
 * getResult, which replaces or extends the adapter and sets the multi-state view. onLoad then
 * stops both spinners.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.DrugstoreDetailsActivity_;
import com.selradex.adapter.ConcernShopAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusIntroBeen;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.concern_shop_view)
public class CollectStoreFragment extends Fragment implements XListView.IXListViewListener{

	@ViewById(R.id.listview)
	protected XListView mListView;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	private ArrayList<MedicamentariusIntroBeen> list;
	private ConcernShopAdapter hAdapter;
	/**
	 * Stays true until a refresh returns rows; while true, getResult replaces the adapter data
	 * instead of appending to it.
	 */
	private boolean isRefresh = true;
	/**
	 * Paging cursor holding the id of the last row received, sent as the id parameter; "0"
	 * requests the first page.
	 */
	private String id = "0";
	@AfterViews
	public void initView(){
		id = "0";
		isRefresh = true;
		list = new ArrayList<MedicamentariusIntroBeen>();
		hAdapter = new ConcernShopAdapter(list, getActivity());
		mListView.setAdapter(hAdapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		String url = "http://203.0.113.25/apps/grzx/getmygznzd.php?userid="+ MyApplication.user_id+"&pagesize=10&id="+id;
		getData(url);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Opens the shop details screen and passes the row's nzdid.
				MedicamentariusIntroBeen mb = (MedicamentariusIntroBeen)parent.getItemAtPosition(position); 
				Intent intent = new Intent(getActivity(),DrugstoreDetailsActivity_.class);
				intent.putExtra("nzdid", mb.getNzdid());
				getActivity().startActivity(intent);
			}

		});
		
	}
	
	public void getData(String url){
		// The host must be a BaseActivity or the cast throws. Without network only the spinners
		// stop, and the view state is left as it was.
		if(((BaseActivity)getActivity()).hasNetWork()){
			((BaseActivity)getActivity()).httpUtil.getData(url, new HttpUtil.ResultCallBack() {
				
				@Override
				public void initResult(String result) {
					getResult(true, result);
					// Runs even when getResult returns early, so the pull spinners always stop.
					onLoad();
				}
			}, null);
		}else{
			onLoad();
		}
	}
	
	public void getResult(boolean isCache,String result){
	
		try {
			JSONObject jobj = new JSONObject(result);
			int code = jobj.getInt("code");
			// Any code other than 1 shows the empty state, not the error state.
			if(code!=1){
				
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				return ;
			}
			int count = jobj.getInt("count");
			JSONArray jarray = jobj.getJSONArray("nzdlist");
			ArrayList<MedicamentariusIntroBeen> list = (ArrayList<MedicamentariusIntroBeen>)JSON.parseArray(jarray.toString(),MedicamentariusIntroBeen.class); 
			if(list.size()>0){
				// Moves the cursor forward. For example, if a page ends with id "57", the next
				// load-more requests id=57.
				id = list.get(list.size()-1).getId();
			}
			if(isRefresh){//刷新
				// If a refresh reports a count below 1, the empty state is shown and isRefresh
				// stays true, so the next response still replaces the data.
				if(count<1){
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					return;
				}
				isRefresh = false;
				hAdapter.setData(list);
			}else{
				hAdapter.addData(list);
			}
			// The server count is compared with the page size. For example, a count of 7 means
			// this was the last page, so load-more is turned off.
			if(count<10){
				mListView.setNoMore(true);
			}
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
		} catch (JSONException e) {
			
			// A malformed body or a missing code, count or nzdlist key ends up here.
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		
		// The reload runs 2000 ms later on the looper of the thread that called onRefresh.
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            	// The fragment may have been detached during the delay.
            	if (getActivity() == null) return;
            
            	// Paging is re-enabled and the cursor is reset before the URL is built, because
            	// the URL embeds id.
            	mListView.setNoMore(false);
            	id = "0";
        		isRefresh = true;
        		
        		String url = "http://203.0.113.25/apps/grzx/getmygznzd.php?userid="+ MyApplication.user_id+"&pagesize=10&id="+id;
	            getData(url);
            }
        }, 2000);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		
		// Requests the page after the cursor left by the last getResult.
		String url = "http://203.0.113.25/apps/grzx/getmygznzd.php?userid="+ MyApplication.user_id+"&pagesize=10&id="+id;
		getData(url);
	}

	
}
