/*
 * Loads one fixed category of technology items (bigclassid 4001) into a ListView once the views
 * are ready, and opens MoreTechnologyActivity_ with the tapped row's twoclassid. The request goes
 * through the host BaseActivity's httpUtil. Its callback passes the raw reply to getResult, which
 * AndroidAnnotations runs on the UI thread so the adapter and state view can be updated there.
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

@EFragment(R.layout.food_view)
public class FoodFragment extends Fragment {

	private BaseActivity activity;

	private GreenstuffAdapter adapter;

	public ArrayList<GreenstuffBean> list;

	@ViewById(R.id.listview)
	public ListView listview;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;

	@AfterViews
	public void initView() {
		activity = (BaseActivity) getActivity();
		// The adapter starts on an empty list so the ListView works before the reply arrives.
		list = new ArrayList<GreenstuffBean>();
		adapter = new GreenstuffAdapter(list, getActivity());
		listview.setAdapter(adapter);
		String url = "http://www.agri-host.example/apps_2/index.php?c=wxjs&m=getwxjslist&apikey="
				+ MyApplication.apikey + "&bigclassid=4001";
		activity.httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				getResult(result);
			}
		}, null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows come from the adapter, so the item is the bean at that position in the
				// current list.
				GreenstuffBean bean = (GreenstuffBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), MoreTechnologyActivity_.class);
				intent.putExtra("twoclassid", bean.getTwoclassid());
				startActivity(intent);
			}
		});
	}

	@UiThread
	public void getResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// Only code 1 replaces the data; any other code returns before the state view changes,
			// so it stays in the state the layout set.
			if (object.getInt("code") == 1) {
				JSONArray listarray = object.getJSONArray("list");
				list = (ArrayList<GreenstuffBean>) JSON.parseArray(
						listarray.toString(), GreenstuffBean.class);
				adapter.setData(list);
			} else {
				return;
			}
		} catch (Exception e) {
		}
		// Reached on success and also after any parsing exception, which is swallowed, leaving the
		// previous list shown as content.
		mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
	}

}
