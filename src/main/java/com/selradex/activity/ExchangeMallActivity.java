/*
 * Builds a points-mall screen from a single request made in initView. The response fills a header
 * with the user's point balance and four featured images, and a list of item groups below it.
 * Pull-to-refresh and load-more are both turned off, so the data is loaded only once per activity
 * instance. Header taps open item details, the login screen or the points screens, depending on
 * which view was tapped and on MyApplication.user_id.
 */
package com.selradex.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.ExchangeMallAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExchangeMallDetail;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换商城
 * 
 */
@EActivity(R.layout.exchange_mall_view)
public class ExchangeMallActivity extends BaseActivity {

	@ViewById(R.id.listview)
	protected XListView mListView;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	@ViewById(R.id.details_top_bar_tv)
	public TextView title;
	private ImageView iv_one, iv_two, iv_three, iv_four;
	private TextView tv_one;
	/**
	 * Each element is one group, parsed from one inner array of the response's "list" array, and
	 * the adapter receives the whole nested list.
	 */
	private ArrayList<ArrayList<ExchangeMallDetail>> list = new ArrayList<ArrayList<ExchangeMallDetail>>();
	private ExchangeMallAdapter adapter;
	private LinearLayout ll_one, ll_two;

	@AfterViews
	public void initView() {
		title.setText("农人币商城");
		View headview = LayoutInflater.from(this).inflate(
				R.layout.exchange_mall_head_view, null);
		initHead(headview);
		// With both pull gestures disabled, getData runs only from initView, so getResult appends
		// to an empty list exactly once.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		adapter = new ExchangeMallAdapter(list, this);
		mListView.setAdapter(adapter);
		mListView.addHeaderView(headview);
		String url = "http://www.mall-server.example/apps_2/index.php?c=goods&m=pro_list"
				+ "&apikey="
				+ MyApplication.apikey
				+ "&userid="
				+ MyApplication.user_id;
		getData(url);
	}

	private void initHead(View view) {
		ll_one = (LinearLayout) view.findViewById(R.id.ll_one);
		ll_two = (LinearLayout) view.findViewById(R.id.ll_two);
		iv_one = (ImageView) view.findViewById(R.id.iv_one);
		iv_two = (ImageView) view.findViewById(R.id.iv_two);
		iv_three = (ImageView) view.findViewById(R.id.iv_three);
		iv_four = (ImageView) view.findViewById(R.id.iv_four);
		tv_one = (TextView) view.findViewById(R.id.tv_one);

	}

	/**
	 * Reads indices 0 to 3 directly, so headlist must hold at least four entries. Only the second,
	 * third and fourth images open a detail screen, each passing its entry's id under "id".
	 */
	private void initHeadData(final ArrayList<ExchangeMallDetail> headlist) {
		ImageLoader.getInstance().displayImage(
				"http://www.mall-server.example/apps_2/uploads/" + headlist.get(0).getImg(), iv_one);
		ImageLoader.getInstance().displayImage(
				"http://www.mall-server.example/apps_2/uploads/" + headlist.get(1).getImg(), iv_two);
		ImageLoader.getInstance().displayImage(
				"http://www.mall-server.example/apps_2/uploads/" + headlist.get(2).getImg(), iv_three);
		ImageLoader.getInstance().displayImage(
				"http://www.mall-server.example/apps_2/uploads/" + headlist.get(3).getImg(), iv_four);
		iv_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ExchangeMallActivity.this,
						ExchangeMallDetailActivity_.class);
				intent.putExtra("id", headlist.get(3).getId());
				startActivity(intent);
			}
		});
		iv_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ExchangeMallActivity.this,
						ExchangeMallDetailActivity_.class);
				intent.putExtra("id", headlist.get(1).getId());
				startActivity(intent);
			}
		});
		iv_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ExchangeMallActivity.this,
						ExchangeMallDetailActivity_.class);
				intent.putExtra("id", headlist.get(2).getId());
				startActivity(intent);
			}
		});
		ll_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A user_id of "0" sends the user to the login screen. Any other value opens the
				// point details screen.
				if ("0".equals(MyApplication.user_id)) {
					Intent intent = new Intent(ExchangeMallActivity.this,
							LoginActivity_.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ExchangeMallActivity.this,
							GoldDetailsActivity_.class);
					startActivity(intent);
				}
			}
		});
		ll_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ExchangeMallActivity.this,
						IntegralRuleActivity_.class);
				startActivity(intent);
			}
		});
	}

	private void getData(String url) {
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				getResult(result);
			}
		}, null);
	}

	private void getResult(String result) {
		try {
			JSONObject jobject = new JSONObject(result);
			int code = jobject.getInt("code");
			if (code == 1) {
				// The point balance and the featured entries are read only when code is 1. A
				// JSONException thrown partway through leaves the parts already set in place.
				int point = jobject.getInt("point");
				tv_one.setText(point + "农人币");
				JSONArray headArray = jobject.getJSONArray("headlist");
				ArrayList<ExchangeMallDetail> headlist = (ArrayList<ExchangeMallDetail>) JSON
						.parseArray(headArray.toString(),
								ExchangeMallDetail.class);
				initHeadData(headlist);
				JSONArray array = jobject.getJSONArray("list");
				// Each inner array becomes one group. For example, a "list" of [[a, b], [c]] adds
				// two groups, holding 2 items and 1 item.
				for (int i = 0; i < array.length(); i++) {
					ArrayList<ExchangeMallDetail> temp = (ArrayList<ExchangeMallDetail>) JSON
							.parseArray(array.get(i).toString(),
									ExchangeMallDetail.class);
					list.add(temp);
				}
				// The view switches to CONTENT only on this success path. Another code, or a parse
				// failure, leaves the multi-state view as it was.
				adapter.setData(list);
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Click(R.id.details_top_bar_tv_left)
	public void back() {
		finish();
	}
}
