/*
 * Lists the technique subcategories under bigclassid 4003 and opens MoreTechnologyActivity_ for
 * the chosen one. initView binds an empty adapter and requests the list once through the host
 * activity's HttpUtil. The response goes to getResult, which is posted to the UI thread, parses
 * the "list" array into GreenstuffBean objects and replaces the adapter's data.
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

@EFragment(R.layout.greenstuff_view)
public class GreenstuffFragment extends Fragment {

	@ViewById(R.id.listview)
	public ListView listview;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	private BaseActivity activity;
	public ArrayList<GreenstuffBean> list;
	private GreenstuffAdapter adapter;

	@AfterViews
	public void initView() {
		// The cast requires a BaseActivity host, whose httpUtil field performs the request.
		activity = (BaseActivity) getActivity();
		list = new ArrayList<GreenstuffBean>();
		// The adapter is created over an empty list so the ListView can be set up before the
		// response arrives.
		adapter = new GreenstuffAdapter(list, getActivity());
		listview.setAdapter(adapter);
		String url = "http://www.agri-helper.example/apps_2/index.php?c=wxjs&m=getwxjslist&apikey=" + MyApplication.apikey
				+ "&bigclassid=4003";
		activity.httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				getResult(result);
			}
		}, null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row is a GreenstuffBean; its twoclassid goes to the detail screen as an
				// extra.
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
			int code = object.getInt("code");
			// A code other than 1 leaves early, skipping the switch to the content state below.
			if (code != 1) {
				return;
			}
			JSONArray listarray = object.getJSONArray("list");
			// The cast depends on parseArray returning an ArrayList.
			list = (ArrayList<GreenstuffBean>) JSON.parseArray(listarray.toString(), GreenstuffBean.class);
			adapter.setData(list);
		} catch (Exception e) {

		}
		// Runs both after a good parse and after a swallowed exception, so bad JSON still shows
		// the content view with the adapter's previous rows.
		mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
	}
}
