/*
 * Lists the current user's messages. initView attaches an empty MessageAdapter first. If a network
 * is available, it shows a progress dialog and requests the list. The "list" array is passed to
 * the adapter and the empty view is attached. The dialog is dismissed on both success and network
 * error.
 */
package com.selradex.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.util.HttpUtil;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息; 打开后服务器把这些消息记为已读 (get_noread_msg 随之减少)
 */
@EActivity(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
	@ViewById(R.id.listview)
	public ListView listview;
	@ViewById(R.id.message_empty)
	public View empty;
	/**
	 * The adapter is created with the field, so the ListView has one even when initView returns
	 * early offline.
	 */
	private MessageAdapter adapter = new MessageAdapter();

	@AfterViews
	public void initView() {
		listview.setAdapter(adapter);
		if (!hasNetWork()) {
			showShortToast("当前没有网络");
			// When offline, the list stays empty and no empty view is set, so the screen shows
			// nothing.
			return;
		}
		String url = "http://www.messages.example/apps_2/index.php?c=message&m=get_msg_list&apikey=" + MyApplication.apikey
				+ "&userid=" + MyApplication.user_id;
		showProgressDialog("数据获取中");
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(result);
					ArrayList<JSONObject> list = new ArrayList<JSONObject>();
					// A code other than 1 produces an empty list, so the empty view shows instead
					// of an error.
					if (object.getInt("code") == 1) {
						JSONArray array = object.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							list.add(array.getJSONObject(i));
						}
					}
					adapter.setData(list);
					// The empty view is attached only after data arrives, so it does not flash
					// while loading.
					listview.setEmptyView(empty);
				} catch (JSONException e) {
					// On a JSON error the dialog is already gone and the list keeps its previous
					// rows.
					e.printStackTrace();
				}
			}
		}, new HttpUtil.ErrorCallBack() {
			@Override
			public void initError(VolleyError error) {
				dismissProgressDialog();
			}
		});
	}

	@Click(R.id.details_top_bar_iv)
	public void back() {
		finish();
	}

	class MessageAdapter extends BaseAdapter {
		private ArrayList<JSONObject> list = new ArrayList<JSONObject>();

		public void setData(ArrayList<JSONObject> list) {
			// The caller's list is kept by reference, not copied.
			this.list = list;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The ListView recycles rows, and every field is rewritten below, so a reused row
			// keeps nothing from its old message.
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.message_list_item, null);
			}
			// optString returns "" for missing keys, so absent fields show blank. Only an isread
			// of "0" shows the dot. INVISIBLE keeps the dot's space, so text does not shift.
			JSONObject item = list.get(position);
			((TextView) convertView.findViewById(R.id.message_title)).setText(item.optString("title"));
			((TextView) convertView.findViewById(R.id.message_content)).setText(item.optString("content"));
			((TextView) convertView.findViewById(R.id.message_time)).setText(item.optString("time"));
			// 未读的消息带红点
			convertView.findViewById(R.id.message_point).setVisibility(
					"0".equals(item.optString("isread")) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
