/*
 * Shows the experts the user follows in one unpaged list, with a button that opens the expert
 * listing. The request carries only the API key and the user id. After any successful response,
 * getResult turns load-more off, so onLoadMore is never needed. A pull refresh sets isRefresh and
 * refetches the full list after a 2000 ms delay, and getResult then replaces the adapter data.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.ExpertActivity_;
import com.selradex.activity.ExpertDetailsActivity_;
import com.selradex.adapter.ExpertAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExpertBeen;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.concern_expert_view)
public class ConcernExpertFragment extends Fragment implements XListView.IXListViewListener{

	@ViewById(R.id.listview)
	protected XListView mListView;
	private ArrayList<ExpertBeen> list;
	private ExpertAdapter hAdapter;
	/**
	 * True on the first load and after each pull refresh. getResult clears it once rows arrive,
	 * and while it is true a response replaces the adapter data.
	 */
	private boolean isRefresh = true;
	private String id = "0";
	@ViewById(R.id.bt_golook)
	public Button bt_golook;
	@AfterViews
	public void initView(){

		list = new ArrayList<ExpertBeen>();
		isRefresh = true;
		hAdapter = new ExpertAdapter(getActivity(), list);
		mListView.setAdapter(hAdapter);
		
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		
		// No page size or id is sent, so each response holds the whole followed list.
		String url = "http://www.agri-portal.example/apps_2/index.php?c=user&m=get_mygzzj_list&apikey="+MyApplication.apikey+"&userid="+MyApplication.user_id;
		getData(url);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Passes both the expert's user id and the expert record id to the details screen.
				ExpertBeen mb = (ExpertBeen)parent.getItemAtPosition(position); 
				Intent intent = new Intent(getActivity(),ExpertDetailsActivity_.class);
				intent.putExtra("userid", mb.getUserid());
				intent.putExtra("zjid", mb.getId());
				getActivity().startActivity(intent);
			}

		});
		
		// Opens the expert listing screen.
		bt_golook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ExpertActivity_.class);
				startActivity(intent);
			}
		});
	}
	
	public void getData(String url){
		// The host activity must extend BaseActivity. With no network only onLoad runs, and the
		// view state is unchanged.
		if(((BaseActivity)getActivity()).hasNetWork()){
			((BaseActivity)getActivity()).httpUtil.getData(url, new HttpUtil.ResultCallBack() {
				
				@Override
				public void initResult(String result) {
					getResult(true, result);
					// Runs after getResult even on its early returns, so the spinners always stop.
					onLoad();
				}
			}, null);
		}else{
			onLoad();
		}
	}
	
	/**
	 * The generated code runs this on the UI thread.
	 */
	@UiThread
	public void getResult(boolean isCache,String result){
	
		try {
			JSONObject jobj = new JSONObject(result);
			int code = jobj.getInt("code");
			// A code other than 1 shows the error view.
			if(code!=1){
				
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				return;
			}
			JSONArray jarray = jobj.getJSONArray("list");
			ArrayList<ExpertBeen> list = (ArrayList<ExpertBeen>)JSON.parseArray(jarray.toString(),ExpertBeen.class); 
			int count = jobj.getInt("count");
			if(isRefresh){//刷新
				// A refresh with a count below 1 shows the empty view and keeps isRefresh true.
				if(count < 1){
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					return;
				}
				isRefresh = false;
				hAdapter.setData(list);
			}else{
				// Only reached if a response arrives while isRefresh is false. No load-more
				// request is made, because onLoadMore is empty.
				hAdapter.addData(list);
			}
			// Every successful load is treated as complete, so the footer never asks for more.
			mListView.setNoMore(true);
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);	
		} catch (JSONException e) {
			// Reached when the body is not JSON or lacks code, list or count.
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
		
	}
	
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		
		// Waits 2000 ms on the calling thread's looper before refetching.
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Guards against the fragment having been detached during the delay.
                if (getActivity() == null) return;
            	
            	mListView.setNoMore(false);
        		isRefresh = true;
        		
        		String url = "http://www.agri-portal.example/apps_2/index.php?c=user&m=get_mygzzj_list&apikey="+MyApplication.apikey+"&userid="+MyApplication.user_id;
	            getData(url);
            }
        }, 2000);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
	
	}

}
