/*
 * Lets the user pick one expert type from a server list and returns it to the calling activity.
 * initView turns off the XListView's pull-to-load and pull-to-refresh, then getData requests the
 * list with the app's apikey and user_id. getResult parses the reply into ExpertTypeBeen items and
 * installs a new MyAdapter over them. Tapping a row puts that bean into the result intent under
 * "type" and closes the screen; the back button closes it without setting a result.
 */
package com.selradex.revise;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExpertTypeBeen;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.expert_type_view)
public class ExpertTypeActivity extends BaseActivity {
	@ViewById(R.id.details_top_bar_tv)
	public TextView title;
	@ViewById(R.id.listview)
	public XListView mListView;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;

	/**
	 * Starts empty and is replaced wholesale on each code-1 reply; MyAdapter keeps a reference to
	 * the list it is given, not a copy.
	 */
	private ArrayList<ExpertTypeBeen> expertTypelist = new ArrayList<ExpertTypeBeen>();
	private MyAdapter adapter;

	@AfterViews
	public void initView() {
		title.setText("专家类型");
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		getData();

		// the chosen type is handed back to the caller with result code 100
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View arg1,
					int position, long arg3) {
				Object object = adapterview.getItemAtPosition(position);
				// A position whose item is not an ExpertTypeBeen is ignored, so the screen closes
				// only when a real entry is tapped.
				if (object instanceof ExpertTypeBeen) {
					Intent intent = new Intent();
					// This putExtra call compiles only if ExpertTypeBeen is Serializable or
					// Parcelable, which the caller relies on to read it back.
					intent.putExtra("type", (ExpertTypeBeen) object);
					setResult(100, intent);
					finish();
				}

			}

		});

	}

	private void getData() {
		String url = "http://www.api-host.example/apps_2/index.php?c=wwzj&m=get_zjlx_list&apikey="
				+ MyApplication.apikey + "&userid=" + MyApplication.user_id;
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {

			@Override
			public void initResult(String result) {
				getResult(result);
			}
		}, null);

	}

	private void getResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Only code 1 fills the list and switches the state view to content; any other code
			// leaves the view in its starting state, and a body that is not JSON is only logged.
			if (jsonObject.getInt("code") == 1) {
				JSONArray array = jsonObject.getJSONArray("list");
				expertTypelist = (ArrayList<ExpertTypeBeen>) JSON.parseArray(
						array.toString(), ExpertTypeBeen.class);
				// A new adapter is built on every success, since adapter stays null until the
				// first reply and there is no code path that updates an existing one.
				adapter = new MyAdapter(expertTypelist);
				mListView.setAdapter(adapter);
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Click(R.id.base_top_left_btn)
	public void back() {
		finish();
	}

	class MyAdapter extends BaseAdapter {
		private ArrayList<ExpertTypeBeen> expertTypelist = new ArrayList<ExpertTypeBeen>();

		public MyAdapter(ArrayList<ExpertTypeBeen> expertTypelist) {
			this.expertTypelist = expertTypelist;
		}

		@Override
		public int getCount() {
			return expertTypelist.size();
		}

		@Override
		public Object getItem(int position) {
			return expertTypelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when convertView is null, and its
			// ViewHolder is stored as the tag so that reuse skips findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ExpertTypeActivity.this)
						.inflate(R.layout.pull_down_list_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.pull_list_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row shows only the bean's getLxnc value.
			holder.textView.setText(expertTypelist.get(position).getLxnc());
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}
}
