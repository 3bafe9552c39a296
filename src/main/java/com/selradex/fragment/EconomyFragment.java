/*
 * Lists one fixed category of technology entries fetched from the server and opens a detail list
 * for the tapped entry. The adapter is created over an empty list when the view is built, and the
 * request callback then replaces that list with the parsed items on the UI thread before switching
 * the state view to show content. Each row's twoclassid is what the detail screen receives.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.MoreTechnologyActivity_;
import com.selradex.adapter.GreenstuffAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.GreenstuffBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EFragment(R.layout.economy_view)
public class EconomyFragment extends Fragment {
	@ViewById(R.id.listview)
	public ListView listview;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	/**
	 * Holds whatever list it was last given through setData; the field list below is reassigned,
	 * so the two only share the list until the first reply arrives.
	 */
	private GreenstuffAdapter adapter;
	public ArrayList<GreenstuffBean> list ;
	private  BaseActivity activity;


    @AfterViews
    public void initView(){
		activity = (BaseActivity)getActivity();
		list  = new ArrayList<GreenstuffBean>();
		adapter = new GreenstuffAdapter(list,getActivity());
		listview.setAdapter(adapter);
		// bigclassid is fixed at 4002, so this fragment always shows that same category.
		String url = "http://www.app-server.example/apps_2/index.php?c=wxjs&m=getwxjslist&apikey="+MyApplication.apikey+"&bigclassid=4002";
		activity.httpUtil.getData(url, new HttpUtil.ResultCallBack()  {
			@Override
			public void initResult(String result) {
				getResult(result);
			}
		},null);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				// Reads the row from the adapter view rather than from list, so the tapped item
				// matches what is displayed after setData.
				GreenstuffBean bean = (GreenstuffBean) l.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),MoreTechnologyActivity_.class);
				intent.putExtra("twoclassid",bean.getTwoclassid());
				startActivity(intent);
			}
		});
    }

	@UiThread
	public void getResult(String result) {
		try {
			final JSONObject object = new JSONObject(result);			
			int code = object.getInt("code");
			// A reply whose code isn't 1 returns before the state view is switched, so the view
			// stays in whatever state it was in.
			if(code!=1){
				return;
			}
			JSONArray listarray = object.getJSONArray("list");
			list= (ArrayList<GreenstuffBean>) JSON.parseArray((listarray.toString()),GreenstuffBean.class);
			adapter.setData(list);
		}catch (Exception e){
		}
		// Reached on success and also when parsing throws, since the catch swallows the error; the
		// list then simply stays unchanged.
		mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
	}

}
