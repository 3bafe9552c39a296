/*
 * Lists the technologies the user has collected in a paged pull-to-refresh list, with a button
 * that leads to the technology browsing screen. Requests carry the API key, the user id, a page
 * size of 10 and an id cursor. getData sends them through the host activity's HTTP helper, and the
 * callback hands the body to getResult and then calls onLoad. getResult uses isRefresh to decide
 * between replacing and appending rows, and it advances id for the next load-more.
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
import com.selradex.activity.LearningTechnologyActivity_;
import com.selradex.activity.TechnologyDetailActivity_;
import com.selradex.adapter.CollectTechAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.CollectTechBean;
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

@EFragment(R.layout.collect_tech_view)
public class CollectTechFragment extends Fragment implements XListView.IXListViewListener{
	@ViewById(R.id.listview)
	protected XListView mListView;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	private ArrayList<CollectTechBean> list;
	private CollectTechAdapter hAdapter;
	/**
	 * Id of the last collected item received; "0" requests the first page.
	 */
	private String id = "0";
	/**
	 * Stays true until a refresh returns rows; while true, getResult replaces the adapter data
	 * instead of appending to it.
	 */
	private boolean isRefresh = true;
	@ViewById(R.id.bt_golook)
	public Button bt_golook;
	@AfterViews
	public void initView(){

		list = new ArrayList<CollectTechBean>();
		isRefresh = true;
		id = "0";
		hAdapter = new CollectTechAdapter(list, getActivity());
		mListView.setAdapter(hAdapter);
		
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		
		// Initial request at cursor 0; the fields were reset just above so that this string picks
		// up "0".
		String url = "http://www.agri-portal.example/apps_2/index.php?c=wxjs&m=get_wxjscollection&apikey="+MyApplication.apikey+"&pagesize=10&userid="+MyApplication.user_id+"&id="+id;
		getData(url);
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Opens the detail screen, keyed by the item's id.
				CollectTechBean cb = (CollectTechBean)parent.getItemAtPosition(position); 
				Intent intent = new Intent(getActivity(),TechnologyDetailActivity_.class);
				intent.putExtra("id", cb.getId());
				getActivity().startActivity(intent);
			}

		});
		
		// This button sits in the layout and leads to the technology browsing screen.
		bt_golook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),LearningTechnologyActivity_.class);
				startActivity(intent);
			}
		});
		
	}
	
	
	public void getData(String url){
		// The host must be a BaseActivity. Offline, only the spinners are stopped and no state
		// view changes.
		if(((BaseActivity)getActivity()).hasNetWork()){
			((BaseActivity)getActivity()).httpUtil.getData(url, new HttpUtil.ResultCallBack() {
				
				@Override
				public void initResult(String result) {
					getResult(true, result);
					// Called after getResult even on its early returns, so the refresh and
					// load-more indicators always stop.
					onLoad();
				}
			}, null);
		}else{
			onLoad();
		}
	}
	
	/**
	 * AndroidAnnotations runs this body on the UI thread, since it touches views.
	 */
	@UiThread
	public void getResult(boolean isCache,String result){
	
		try {
			JSONObject jobj = new JSONObject(result);
			int code = jobj.getInt("code");
			if(code!=1){
				
				// A non-1 code shows the error state here, unlike the shop list, which shows the
				// empty state.
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				return;
			}
			JSONArray jarray = jobj.getJSONArray("list");
			ArrayList<CollectTechBean> list = (ArrayList<CollectTechBean>)JSON.parseArray(jarray.toString(),CollectTechBean.class); 
			if(list.size()>0){
				// The cursor moves to the last parsed item before count is checked, so it advances
				// even on a refresh that then shows the empty state.
				id = list.get(list.size()-1).getId();
			}
			int count = jobj.getInt("count");
			if(isRefresh){//刷新
				// An empty refresh leaves isRefresh true, so the next response still replaces the
				// data.
				if(count < 1){
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					return ;
				}
				isRefresh = false;
				hAdapter.setData(list);
			}else{
				hAdapter.addData(list);
			}
			// A server count below the page size of 10 (for example 4) marks the last page and
			// disables further load-more.
			if(count<10){
				mListView.setNoMore(true);
			}
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);	
		} catch (JSONException e) {
			// Also covers a missing list or count key, because getJSONArray and getInt throw.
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
		
		// Delays the reload by 2000 ms on the caller's looper.
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skips the work if the fragment was detached in the meantime.
                if (getActivity() == null) return;
            	
            	// The cursor and flag must be reset before the URL is built.
            	mListView.setNoMore(false);
            	id = "0";
            	isRefresh = true;
            	
            	String url = "http://www.agri-portal.example/apps_2/index.php?c=wxjs&m=get_wxjscollection&apikey="+MyApplication.apikey+"&userid="+MyApplication.user_id+"&pagesize=10&id="+id;
	            getData(url);
            }
        }, 2000);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		
		// Continues from the cursor that getResult stored.
		String url = "http://www.agri-portal.example/apps_2/index.php?c=wxjs&m=get_wxjscollection&apikey="+MyApplication.apikey+"&pagesize=10&userid="+MyApplication.user_id+"&id="+id;
		getData(url);
	}

}
