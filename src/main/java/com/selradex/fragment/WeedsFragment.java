/*
 * Shows a list of GreenstuffBean entries fetched by one server query with a fixed bigclassid, and
 * opens MoreTechnologyActivity_ for the tapped entry. initView creates an empty list and adapter,
 * starts the request through the host BaseActivity's httpUtil, and wires item clicks. The reply
 * comes back through getResult, which swaps the adapter's data on the UI thread.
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

@EFragment(R.layout.weeds_view)
public class WeedsFragment extends Fragment {
	@ViewById(R.id.listview)
	public ListView listview;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;

	private BaseActivity activity;

	public ArrayList<GreenstuffBean> list;

	private GreenstuffAdapter adapter;

	

	@AfterViews
	public void initView() {
		activity = (BaseActivity) getActivity();
		list = new ArrayList<GreenstuffBean>();
		adapter = new GreenstuffAdapter(list, getActivity());
		listview.setAdapter(adapter);

		String url = "http://www.api-host.example/apps_2/index.php?c=wxjs&m=getwxjslist&apikey="
				+ MyApplication.apikey + "&bigclassid=4006";
		activity.httpUtil.getData(url, new HttpUtil.ResultCallBack() {

			@Override
			public void initResult(String result) {

				getResult(result);

			}
		}, null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View arg1, int position, long arg3) {

				// The item comes from the adapter, so it is whatever list setData last installed;
				// only its twoclassid is passed on.
				GreenstuffBean bean = (GreenstuffBean) adapterview
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						MoreTechnologyActivity_.class);
				intent.putExtra("twoclassid", bean.getTwoclassid());
				startActivity(intent);
			}
		});

	}
	

	@UiThread
	public void getResult(String result) {
			try {
				JSONObject object = new JSONObject(result);
				// Any code other than 1 returns from the method, so the state view is not switched
				// to content; {"code":0} leaves the list empty and the state unchanged.
				if (object.getInt("code") != 1)
					return;
				JSONArray listarray = object.getJSONArray("list");
				// The org.json array is turned back into a string so fastjson can map each element
				// onto a GreenstuffBean; the field gets a new list rather than being filled, so
				// setData must receive it.
				list = (ArrayList<GreenstuffBean>) JSON.parseArray(listarray.toString(), GreenstuffBean.class);
				adapter.setData(list);
			} catch (Exception e) {
			}
		// Reached after a code-1 reply or after any exception, which the empty catch swallows, so
		// a malformed body still shows the current, possibly empty, list.
		mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
	}

}
