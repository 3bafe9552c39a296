/*
 * Shows the users the current user follows in one unpaged pull-to-refresh list, with rows drawn by
 * the inner PersonalAdapter. The request carries the API key and the user id, and the whole list
 * comes back at once. getResult parses it, replaces or appends rows depending on isRefresh, and
 * then turns load-more off. Tapping a row opens that user's home page with the row's id. Refresh
 * waits 2000 ms, then sets isRefresh and refetches.
 */
package com.selradex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.UserHomePageActivity_;
import com.selradex.app.MyApplication;
import com.selradex.bean.PersonalBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.CircleImageView;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.concern_personal_view)
public class ConcernPersonalFragment extends Fragment implements XListView.IXListViewListener {

	@ViewById(R.id.listview)
	protected XListView mListView;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	private ArrayList<PersonalBean> list;
	private PersonalAdapter hAdapter;
	/**
	 * Set on setup and on each refresh. Once rows arrive, the next response appends instead of
	 * replacing.
	 */
	private boolean isRefresh = true;
	private String id = "0";
	
	@AfterViews
	public void initView() {
		list = new ArrayList<PersonalBean>();
		isRefresh = true;
		// The adapter starts out holding the same list object as the field above.
		hAdapter = new PersonalAdapter(getActivity(), list);
		mListView.setAdapter(hAdapter);

		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);

		// Only the API key and user id are sent; no page size or cursor.
		String url = "http://www.agri-portal.example/apps_2/index.php?c=user&m=get_myfriend_list&apikey="
				+ MyApplication.apikey + "&userid=" + MyApplication.user_id;
		getData(url);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				PersonalBean mb = (PersonalBean) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						UserHomePageActivity_.class);
				// The row's id is sent as userid.
				intent.putExtra("userid", mb.getId());
				getActivity().startActivity(intent);
			}

		});

	}

	public void getData(String url) {
		// The host must be a BaseActivity. Offline, the spinners are stopped and the view keeps
		// its current state.
		if (((BaseActivity) getActivity()).hasNetWork()) {
			((BaseActivity) getActivity()).httpUtil.getData(url,
					new HttpUtil.ResultCallBack() {

						@Override
						public void initResult(String result) {
							getResult(true, result);
							// Called after getResult returns, early or not, so indicators never
							// stay spinning.
							onLoad();
						}
					}, null);
		} else {
			onLoad();
		}
	}

	/**
	 * Marshalled onto the UI thread by the generated subclass.
	 */
	@UiThread
	public void getResult(boolean isCache, String result) {

		try {
			JSONObject jobj = new JSONObject(result);
			int code = jobj.getInt("code");
			// Any code other than 1 shows the error view.
			if (code != 1) {

				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				return;
			}
			JSONArray jarray = jobj.getJSONArray("list");
			ArrayList<PersonalBean> list = (ArrayList<PersonalBean>) JSON
					.parseArray(jarray.toString(), PersonalBean.class);
			int count = jobj.getInt("count");
			if (isRefresh) {// 刷新
				// An empty refresh shows the empty view and leaves isRefresh true, so a later
				// response still replaces the data.
				if (count < 1) {
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					return;
				}
				isRefresh = false;
				// The adapter now holds the freshly parsed list, no longer the fragment's field
				// list.
				hAdapter.setData(list);
			} else {
				hAdapter.addData(list);
			}
			// Set after every successful load, since the response is the whole list.
			mListView.setNoMore(true);
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
		} catch (JSONException e) {
			// Thrown for non-JSON text or a missing code, list or count key.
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

		// The Runnable runs 2000 ms later on the looper of the thread that called onRefresh.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Nothing is done if the fragment has lost its activity during the delay.
				if (getActivity() == null) return;

				// The footer is re-enabled before reloading. getResult will turn it off again on
				// success.
				mListView.setNoMore(false);
				isRefresh = true;
				
				String url = "http://www.agri-portal.example/apps_2/index.php?c=user&m=get_myfriend_list&apikey="
						+ MyApplication.apikey + "&userid=" + MyApplication.user_id;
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

	/**
	 * 收藏个人适配器
	 * 
	 */
	class PersonalAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<PersonalBean> list;

		public PersonalAdapter(Context context, ArrayList<PersonalBean> list) {
			this.context = context;
			this.list = list;
		}

		public void setData(ArrayList<PersonalBean> list) {
			// This swaps the reference without copying, so later addData calls append into the
			// caller's list object.
			this.list = list;
			notifyDataSetChanged();
		}

		public void addData(ArrayList<PersonalBean> list) {
			// Appends to the current list in place; the list must not be null.
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, not the user id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// Rows are recycled. A new row is inflated and its views are cached in a HolderView
			// tag, while a reused row gets its holder back from the tag.
			if (convertView == null) {
				holder = new HolderView();
				// Inflated without a parent, so the root's layout parameters from the XML are not
				// applied.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.collect_personal_item_view, null);
				holder.head = (CircleImageView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			PersonalBean contents = list.get(position);
			
			// The avatar path is appended to a fixed uploads base URL, and ImageLoader loads it
			// into the round image view.
			ImageLoader.getInstance().displayImage(
						"http://www.agri-portal.example/apps_2/uploads/"+contents.getUsertx(),
						holder.head);
			
			holder.name.setText(contents.getUsername());
			holder.address.setText(contents.getLocation());
			return convertView;
		}

		/**
		 * Caches the three row views so that findViewById runs only when a row is first inflated.
		 */
		class HolderView {
			private CircleImageView head;
			private TextView name;
			private TextView address;

		}

	}
}
