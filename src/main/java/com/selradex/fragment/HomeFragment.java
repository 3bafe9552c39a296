/*
 * Drives the home screen: a header of shortcut tiles above a paged list of questions loaded from
 * the server, a search bar, and an unread-message dot. initView wires the header and adapter, then
 * loads the first page from the network or, when offline, from the cached copy of the last first
 * page. Paging uses the id field as a cursor: each response moves it to the last item's id, and
 * the next request sends it. The isRefresh flag decides whether a network result replaces the list
 * and rewrites the cache or is appended to it. onRefresh and setRefreshing reset both the cursor
 * and the flag.
 */
package com.selradex.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.AllAnswerActivity_;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.ExchangeMallActivity_;
import com.selradex.activity.ExpertActivity_;
import com.selradex.activity.LearningTechnologyActivity_;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.MedicamentariusActivity_;
import com.selradex.activity.MessageActivity_;
import com.selradex.activity.RecipeActivity_;
import com.selradex.activity.SearchActivity_;
import com.selradex.adapter.HomeAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.AdImageBean;
import com.selradex.bean.QuestionBeen;
import com.selradex.util.HttpUtil;
import com.selradex.util.ListenNetStateService;
import com.selradex.util.MessageUtil;
import com.selradex.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.home_view)
public class HomeFragment extends Fragment implements XListView.IXListViewListener {
	@ViewById(R.id.listview)
	protected XListView mListView;
	/**
	 * While true, the next network result replaces the list and is cached; getResult clears it
	 * after that first page.
	 */
	private boolean isRefresh = true;
	private ArrayList<QuestionBeen> arraylist = new ArrayList<QuestionBeen>();
	/**
	 * Paging cursor sent as the id parameter; "0" asks for the first page, and getResult advances
	 * it to the last received item's id.
	 */
	private String id = "0";
	/**
	 * Sent as pageSize, while getResult detects the end of the data by checking for fewer than 10
	 * items.
	 */
	private int pageSize = 10;
	private HomeAdapter hAdapter;
	private BaseActivity context;
	@ViewById(R.id.go_top)
	public ImageView go_top;
	@ViewById(R.id.message_point)
	public ImageView message_point;
	@ViewById(R.id.top_bar_title)
	public EditText edit;
	@ViewById(R.id.top_bar)
	public FrameLayout topbar;
	@ViewById(R.id.no_net)
	public TextView no_net;
	/**
	 * The resultCode that onActivityResult reacts to by updating a row's reply count.
	 */
	private static final int GET_TEXT = 0x2710;
	private ImageView slider;

	@AfterViews
	protected void initView() {
		context = (BaseActivity) getActivity();
		// TYPE_NULL keeps the soft keyboard from opening on this field; focusing or clicking it
		// opens SearchActivity_ instead.
		edit.setInputType(InputType.TYPE_NULL);
		// The header is inflated without a parent and attached to the list further down, before
		// setAdapter.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_view_head, null);
		slider = (ImageView) headView.findViewById(R.id.slider);
		slider.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ExchangeMallActivity_.class);
				startActivity(intent);
			}
		});
		ll_medicamentarius = (LinearLayout) headView.findViewById(R.id.medicamentarius);
		ll_medicamentarius.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MedicamentariusActivity_.class);
				startActivity(intent);
			}
		});
		ll_technology = (LinearLayout) headView.findViewById(R.id.technology);
		ll_technology.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LearningTechnologyActivity_.class);
				startActivity(intent);
			}
		});
		ll_recipe = (LinearLayout) headView.findViewById(R.id.recipe);
		ll_recipe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RecipeActivity_.class);
				startActivity(intent);
			}
		});
		ll_expert = (LinearLayout) headView.findViewById(R.id.expert);
		ll_expert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExpertActivity_.class);
				startActivity(intent);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = parent.getItemAtPosition(position);
				if (object instanceof QuestionBeen) {
					Intent intent = new Intent(context, AllAnswerActivity_.class);
					intent.putExtra("wtid", ((QuestionBeen) object).getId());
					// list position minus the two header rows
					intent.putExtra("position", position - 2);
					// Request code 100 is not checked on return; onActivityResult switches only on
					// resultCode.
					startActivityForResult(intent, 100);
				}
			}
		});
		// Headers are added before setAdapter, because ListView on older platform versions rejects
		// addHeaderView after an adapter is set.
		mListView.addHeaderView(headView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setFooterDividersEnabled(false);
		mListView.setHeaderDividersEnabled(false);
		hAdapter = new HomeAdapter(getActivity(), arraylist, mListView, this);
		hAdapter.setIshome_view(true);
		hAdapter.setTopbar(topbar);
		hAdapter.setGo_top(go_top);
		hAdapter.setHeaderView(headView);
		mListView.setAdapter(hAdapter);
		// With no network, the stored first page is shown via getResult(false, ...), which appends
		// it and leaves isRefresh true, so the first later network load still replaces it and
		// rewrites the cache.
		if (((BaseActivity) getActivity()).hasNetWork()) {
			getData("http://www.agri-helper.example/apps_2/index.php?c=tw&m=gettwlist&apikey=" + MyApplication.apikey + "&id=" + id
					+ "&pageSize=" + pageSize);
		} else {
			String result = ((BaseActivity) getActivity()).getCacheStr("HomeFragment");
			if (!TextUtils.isEmpty(result)) {
				getResult(false, result);
			}
		}
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Intent intent = new Intent(getActivity(), SearchActivity_.class);
					intent.putExtra("id", 1);
					startActivity(intent);
				}
			}
		});
	}

	@Click(R.id.top_bar_message)
	public void message() {
		// A user_id of "0" is treated as not logged in, so the message button leads to the login
		// screen instead.
		if (!"0".equals(MyApplication.user_id)) {
			Intent intent = new Intent(getActivity(), MessageActivity_.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity_.class);
			startActivity(intent);
		}
	}

	@Click(R.id.go_top)
	public void goTop() {
		mListView.setSelection(0);

	}

	/**
	 * Re-checks connectivity on each call; when offline it only stops the pull-to-refresh and
	 * load-more indicators, so they don't keep spinning.
	 */
	public void getData(String url) {
		if (((BaseActivity) getActivity()).hasNetWork()) {
			context.httpUtil.getData(url, new HttpUtil.ResultCallBack() {

				@Override
				public void initResult(String result) {
					getResult(true, result);
					onLoad();
				}
			}, null);
		} else {
			onLoad();
		}
	}

	/**
	 * isCache is true for a fresh network response and false for the stored string, and only a
	 * true value can rewrite the cache.
	 */
	@UiThread
	public void getResult(boolean isCache, String result) {
		try {
			ArrayList<QuestionBeen> list = new ArrayList<QuestionBeen>();
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			if (code == 1) {
				JSONArray jarray = object.getJSONArray("list");
				list = (ArrayList<QuestionBeen>) JSON.parseArray(jarray.toString(), QuestionBeen.class);
				// Fewer than 10 items, for example 7, means the server has nothing further, so
				// load-more is switched off until a refresh re-enables it.
				if (list.size() < 10) {
					mListView.setNoMore(true);
				}
				if (list.size() > 0) {
					// The cursor becomes the last item's id, so a page ending in id "532" makes
					// the next request send id=532; an empty list leaves the cursor unchanged.
					id = list.get(list.size() - 1).getId();
				}
				// Only the first network page after a reset is cached and replaces the data; later
				// pages and cached input are appended with addData.
				if (isRefresh && isCache) {
					((BaseActivity) getActivity()).setCacheStr("HomeFragment", result);
					isRefresh = false;
					arraylist = list;
					hAdapter.setData(arraylist);
					hAdapter.setFirstEnter(true);
				} else {
					hAdapter.addData(list);
				}
			}
		} catch (JSONException e) {
		}
	}

	private LinearLayout ll_medicamentarius;
	private LinearLayout ll_technology;
	private LinearLayout ll_recipe;
	private LinearLayout ll_expert;

	@Click(R.id.top_bar_title)
	public void search() {
		Intent intent = new Intent(getActivity(), SearchActivity_.class);
		intent.putExtra("id", 1);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// Runs on every resume, but only for a logged-in user, and shows or hides the unread dot;
		// INVISIBLE keeps its layout space.
		String url = "http://www.agri-helper.example/apps_2/index.php?c=message&m=get_noread_msg&apikey=" + MyApplication.apikey + "&userid="
				+ MyApplication.user_id;
		if (!"0".equals(MyApplication.user_id)) {
			MessageUtil.getData((BaseActivity) getActivity(), url, new MessageUtil.ResultCallBack() {

				@Override
				public void onResult(boolean hasnotread) {
					if (hasnotread) {
						message_point.setVisibility(View.VISIBLE);
					} else {
						message_point.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
		super.onResume();
	}

	/**
	 * Public reset like onRefresh but without the delay: it re-enables paging, rewinds the cursor
	 * and scrolls to the top at once, before the response arrives.
	 */
	public void setRefreshing() {
		mListView.setNoMore(false);
		id = "0";
		isRefresh = true;
		getData("http://www.agri-helper.example/apps_2/index.php?c=tw&m=gettwlist&apikey=" + MyApplication.apikey + "&id=" + id
				+ "&pageSize=" + pageSize);
		mListView.setSelection(0);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case GET_TEXT:
			// Only a result carrying a "count" extra changes anything; "position" is the index
			// sent with the extra when the row was opened.
			if (data != null && data.getExtras().containsKey("count")) {
				int count = data.getExtras().getInt("count");
				int position = data.getExtras().getInt("position");
				// The reply count is stored on the bean as a string, so 5 becomes "5".
				arraylist.get(position).setHdcs(count + "");
				hAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		getData("http://www.agri-helper.example/apps_2/index.php?c=tw&m=gettwlist&apikey=" + MyApplication.apikey + "&id=" + id
				+ "&pageSize=" + pageSize);
	}

	/**
	 * Stops both indicators, because either a refresh or a load-more may be the one in progress.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The reset runs 2000 ms later; the getActivity check skips it if the fragment has been
		// detached during that wait.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) return;
				mListView.setNoMore(false);
				id = "0";
				isRefresh = true;
				getData("http://www.agri-helper.example/apps_2/index.php?c=tw&m=gettwlist&apikey=" + MyApplication.apikey + "&id="
						+ id + "&pageSize=" + pageSize);
			}
		}, 2000);
	}

	/**
	 * Once a ListenNetStateService is bound through this connection, its net-state callback shows
	 * the no_net banner when connectivity drops and hides it when it returns.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ListenNetStateService.MyBinder binder = (ListenNetStateService.MyBinder) service;
			ListenNetStateService s = binder.getService();
			s.setNetStateChange(new ListenNetStateService.NetStateChange() {
				@Override
				public void hasNet() {
					no_net.setVisibility(View.GONE);
				}

				@Override
				public void noNet() {
					no_net.setVisibility(View.VISIBLE);
				}
			});
		}
	};
	public HashMap<String, AdImageBean> map = new HashMap<String, AdImageBean>();
}
