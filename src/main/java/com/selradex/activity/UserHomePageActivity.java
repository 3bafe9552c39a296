/*
 * Shows a user's home page: a header with name, location, counts and a follow toggle, above a list
 * of that user's questions. initView reads userid from the extras, inflates the header into the
 * list and sends two requests. getData and getResult load the question list into
 * ExpertDetailAdapter. getHeadData and getHeadResult load the profile, fill the header through
 * initHeadData and set the multi-state view. Only the profile request moves the multi-state view
 * to CONTENT or ERROR; a failed list request changes nothing on screen. The follow button sends a
 * toggle request and sets its label and icon from the returned isgz.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.ExpertDetailAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.QuestionBeen;
import com.selradex.bean.UserInfoBean;
import com.selradex.revise.ReviseExpertHeadActivity_;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.PullToZoomListViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.user_homepage_view)
public class UserHomePageActivity extends BaseActivity {

	@ViewById(R.id.details_top_bar_tv)
	public TextView details_top_bar_tv;

	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;

	@ViewById(R.id.name)
	public TextView name;

	@ViewById(R.id.iv_user_head)
	public ImageView head_ic;

	@ViewById(R.id.expert_mark)
	public ImageView expert_mark;

	private TextView address;

	private String userid;

	private ArrayList<QuestionBeen> list = new ArrayList<QuestionBeen>();

	private ExpertDetailAdapter adapter;

	@ViewById(R.id.listviewex)
	public PullToZoomListViewEx listview;

	@ViewById(R.id.fs_number)
	public TextView fs_number;

	@ViewById(R.id.cn_number)
	public TextView cn_number;

	private TextView grow_plants;

	private LinearLayout add_attention;

	private TextView jgz;

	@ViewById(R.id.topbar)
	public View topbar;

	private ImageView add_attention_iv;

	/**
	 * This id is sent as the list request's id parameter alongside pageSize 10, and it is not
	 * reassigned in this class.
	 */
	private String id = "0";

	@AfterViews
	public void initView() {

		// If the extras have no userid, it stays null and is joined into both request URLs as
		// text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("userid")) {
				userid = bundle.getString("userid");
			}
		}

		// initHead must run on this inflated view before initHeadData, which writes into the views
		// it looks up.
		View head = LayoutInflater.from(this).inflate(R.layout.user_homepage_head_view, null);
		listview.addHeaderView(head);

		initHead(head);

		adapter = new ExpertDetailAdapter(list, this);
		listview.setAdapter(adapter);

		getData("http://www.farmhelper.example/apps_2/index.php?c=tw&m=gethdtw4userid&userid=" + userid + "&id=" + id + "&pageSize=10&apikey=" + MyApplication.apikey);

		// local_userid carries the viewer's own id. The reply's isgz, read in initHeadData, sets
		// the starting follow state.
		String url = "http://www.farmhelper.example/apps_2/index.php?c=user&m=get_user_info&apikey=" + MyApplication.apikey + "&userid=" + userid + "&local_userid=" + MyApplication.user_id;
		getHeadData(url);

		listview.setTopbar(topbar);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = parent.getItemAtPosition(position);
				// The instanceof check skips the header row and anything else that is not a
				// QuestionBeen. Logged-out users are sent to login instead of the answers page.
				if (object instanceof QuestionBeen) {

					if ("0".equals(MyApplication.user_id)) {
						Intent intent = new Intent(UserHomePageActivity.this, LoginActivity_.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(UserHomePageActivity.this, AllAnswerActivity_.class);
						intent.putExtra("wtid", ((QuestionBeen) object).getId());
						startActivity(intent);
					}
				}
			}
		});
	}

	private void initHead(View head) {
		address = (TextView) head.findViewById(R.id.address);
		jgz = (TextView) head.findViewById(R.id.jgz);
		grow_plants = (TextView) head.findViewById(R.id.grow_plants);
		add_attention_iv = (ImageView) head.findViewById(R.id.add_attention_iv);
		add_attention = (LinearLayout) head.findViewById(R.id.add_attention);
	}

	/**
	 * The bean is final so the click listeners below can read usertx after this method returns.
	 */
	private void initHeadData(final UserInfoBean bean) {
		this.name.setText(bean.getXm());
		this.address.setText(bean.getLocation());
		this.grow_plants.setText(bean.getZzzw());
		this.cn_number.setText(bean.getHfcns());
		this.fs_number.setText(bean.getFriends());

		details_top_bar_tv.setText(bean.getXm() + "的主页");

		// An isgz of 1 shows the followed state; any other value shows the add state.
		if (bean.getIsgz() == 1) {
			add_attention_iv.setBackgroundResource(R.drawable.attention_succeed);
			jgz.setText("已关注");
		} else {
			add_attention_iv.setBackgroundResource(R.drawable.attention_add);
			jgz.setText("加关注");
		}

		String url = FileUtil.initUrl("grzx", bean.getUsertx());
		ImageLoader.getInstance().displayImage(url, head_ic);

		// A tap on the avatar opens ReviseExpertHeadActivity_ and passes the raw usertx value, not
		// the URL built from it.
		head_ic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserHomePageActivity.this, ReviseExpertHeadActivity_.class);
				intent.putExtra("head", bean.getUsertx());
				startActivity(intent);
			}
		});

		add_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checks run in order: logged out goes to login, following yourself shows a
				// toast, and a tap that FileUtil.isFastClick(2000) reports as too quick is
				// dropped. Only a tap that passes all three sends a request.
				if ("0".equals(MyApplication.user_id)) {
					Intent intent = new Intent(UserHomePageActivity.this, LoginActivity_.class);
					startActivity(intent);
				} else if (userid.equals(MyApplication.user_id)) {
					showShortToast("你不能关注自己");
				} else if (!FileUtil.isFastClick(2000)) {
					String url = "http://www.farmhelper.example/apps_2/index.php?c=user&m=gz_friend";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("apikey", MyApplication.apikey);
					params.put("userid", userid);
					params.put("local_userid", MyApplication.user_id);

					httpUtil.getData(url, new HttpUtil.ResultCallBack() {

						@Override
						public void initResult(String result) {
							try {
								JSONObject object = new JSONObject(result);
								Log.i("UserHomePage", result);
								int code = object.getInt("code");
								// The server's returned isgz decides the label, so the same
								// request serves as both follow and unfollow. A code other than 1
								// changes nothing.
								if (code == 1) {
									int isgz = object.getInt("isgz");
									if (isgz == 1) {
										showShortToast("关注成功");
										jgz.setText("已关注");
										add_attention_iv.setBackgroundResource(R.drawable.attention_succeed);
									} else {
										showShortToast("取消关注");
										jgz.setText("加关注");
										add_attention_iv.setBackgroundResource(R.drawable.attention_add);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, null, params);
				}
			}

		});

	}

	private void getHeadData(String url) {
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {

			@Override
			public void initResult(String result) {
				getHeadResult(result);
			}
		}, null);
	}

	private void getHeadResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			if (code == 1) {
				// The whole reply, not a nested object, is mapped onto UserInfoBean, so the
				// profile fields sit at the top level next to code.
				UserInfoBean bean = JSON.parseObject(result, UserInfoBean.class);
				initHeadData(bean);
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			} else {
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	private void getData(String url) {
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {

			@Override
			public void initResult(String result) {
				getResult(result);
			}
		}, null);
	}

	/**
	 * AndroidAnnotations runs this on the main thread, so the adapter is updated from the UI
	 * thread whatever thread the callback uses.
	 */
	@UiThread
	public void getResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			if (code == 1) {
				JSONArray jarray = object.getJSONArray("list");
				ArrayList<QuestionBeen> list = (ArrayList<QuestionBeen>) JSON.parseArray(jarray.toString(), QuestionBeen.class);
				adapter.setData(list);
			}
		} catch (JSONException e) {

		}
	}

	@Click(R.id.top_bar_back_btn)
	public void back() {
		finish();
	}

}
