/*
 * Shows one question in a list header (avatar, name, time, text, place, images, answer count)
 * above all of its answers, and lets the user add the question to or remove it from their
 * collection. initView reads wtid and position from the intent extras, attaches the header and an
 * empty adapter, then calls getData. getData's response goes to getResult, which fills the header,
 * sets the collection state, builds a new AnswerAdapter and returns the answer count as the
 * activity result. sc_succeed is the collection state that setCollected writes and collect reads.
 * getData runs again when a screen started with request code 100 returns RESULT_OK.
 */
package com.selradex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.adapter.AnswerAdapter;
import com.selradex.adapter.HomeAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.AnswerBeen;
import com.selradex.bean.QuestionBeen;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情: 问题(含图片)和它的全部回答
 */
@EActivity(R.layout.activity_answer)
public class AllAnswerActivity extends BaseActivity {
	/** 回答数交回首页等列表的结果码 */
	private static final int GET_TEXT = 0x2710;
	@ViewById(R.id.details_top_bar_tv)
	public TextView title;
	@ViewById(R.id.listview)
	public ListView listview;
	@ViewById(R.id.shoucang)
	public ImageView collect;
	@ViewById(R.id.sc_text)
	public TextView sc_text;
	/** 1: 已收藏 */
	private int sc_succeed = 0;
	private View headView;
	private ImageView head;
	private TextView username, time, text, addre, answer_count;
	private GridView gridview;
	private AnswerAdapter adapter;
	private ArrayList<AnswerBeen> list = new ArrayList<AnswerBeen>();
	/**
	 * This stays empty when the intent has no extras, and it is sent as it is in every request.
	 */
	private String wtid = "";
	/**
	 * This is the question's index in the calling list, returned unchanged in the result so the
	 * caller can update that row.
	 */
	private int position;

	@AfterViews
	public void initView() {
		title.setText(R.string.qa_answer_title);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			wtid = bundle.getString("wtid");
			position = bundle.getInt("position");
		}
		// The header is inflated with no parent, so it is measured by the ListView that adds it
		// below.
		headView = LayoutInflater.from(this).inflate(R.layout.allanswer_head, null);
		head = (ImageView) headView.findViewById(R.id.head);
		username = (TextView) headView.findViewById(R.id.answer_ques_username);
		time = (TextView) headView.findViewById(R.id.answer_ques_time);
		text = (TextView) headView.findViewById(R.id.answer_ques_text);
		addre = (TextView) headView.findViewById(R.id.answer_ques_addre);
		answer_count = (TextView) headView.findViewById(R.id.answer_count);
		gridview = (GridView) headView.findViewById(R.id.answer_ques_gridv);
		// The header is added before any setAdapter call, as older platform versions require. The
		// false flag keeps the header from being selectable.
		listview.addHeaderView(headView, null, false);
		// This placeholder adapter has an empty list, no question owner and "0", so the header
		// area exists while the request runs. getResult replaces it.
		listview.setAdapter(new AnswerAdapter(this, list, listview, "", "0"));
		getData();
	}

	/**
	 * 取问题和全部回答; 采纳、回复后重新调用
	 */
	public void getData() {
		// When offline, no request is made and whatever was shown before stays on screen.
		if (!hasNetWork()) {
			showShortToast("当前没有网络");
			return;
		}
		String url = "http://www.farm-qa.example/apps_2/index.php?c=tw&m=gettw4wtid&wtid=" + wtid + "&userid="
				+ MyApplication.user_id + "&apikey=" + MyApplication.apikey;
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				getResult(result);
			}
		}, null);
	}

	private void getResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// Any code other than 1 shows the server's msg and keeps the previous question and
			// answers.
			if (object.getInt("code") != 1) {
				showShortToast(object.getString("msg"));
				return;
			}
			QuestionBeen bean = JSON.parseObject(object.getJSONObject("tw").toString(), QuestionBeen.class);
			// The list is assigned before setHead because setHead reads list.size() for the answer
			// count.
			list = (ArrayList<AnswerBeen>) JSON.parseArray(object.getJSONArray("list").toString(), AnswerBeen.class);
			setHead(bean);
			setCollected(bean.getIscoll());
			// 采纳状态由适配器的构造参数决定, 所以每次重建
			adapter = new AnswerAdapter(this, list, listview, bean.getUserid(), bean.getIscn());
			listview.setAdapter(adapter);
			// 回答数交回打开本页的列表
			Intent data = new Intent();
			// The result is reset after every successful load, so the caller gets the count after
			// the latest reload. For example, 5 answers gives count 5 together with the original
			// position.
			data.putExtra("count", list.size());
			data.putExtra("position", position);
			setResult(GET_TEXT, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setHead(QuestionBeen bean) {
		// The default photo shows until ImageLoader puts the avatar in place.
		head.setImageResource(R.drawable.photo);
		ImageLoader.getInstance().displayImage(FileUtil.initUrl("grzx", bean.getUsertx()), head);
		// An empty or null name falls back to "网友".
		username.setText(TextUtils.isEmpty(bean.getXm()) ? "网友" : bean.getXm());
		time.setText(bean.getTwsj());
		text.setText(bean.getWtms());
		addre.setText(HomeAdapter.addre(bean));
		answer_count.setText(getString(R.string.qa_answer_count, list.size()));
		// One object is both the grid's adapter and its item click listener.
		HomeAdapter.ImageGridAdapter images = new HomeAdapter.ImageGridAdapter(this, bean.getImages());
		gridview.setAdapter(images);
		gridview.setOnItemClickListener(images);
	}

	private void setCollected(int iscoll) {
		sc_succeed = iscoll;
		// Only 1 counts as collected. Every other value shows the "add" icon and text.
		collect.setBackgroundResource(iscoll == 1 ? R.drawable.question_sc_succeed : R.drawable.add_question_sc);
		sc_text.setText(iscoll == 1 ? "已收藏" : "加收藏");
	}

	/**
	 * 收藏问题或取消收藏; 游客先登录
	 */
	@Click(R.id.ll_shoucang)
	public void collect() {
		// A guest, whose user id is "0", is sent to login and no request is made.
		if (MyApplication.user_id.equals("0")) {
			startActivity(new Intent(this, LoginActivity_.class));
			return;
		}
		// The endpoint follows the current state: 0 adds the question to the collection, any other
		// value cancels it.
		String url = "http://www.farm-qa.example/apps_2/index.php?c=tw&m="
				+ (sc_succeed == 0 ? "add_wt_collection" : "cancel_wt_collection");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apikey", MyApplication.apikey);
		params.put("wtid", wtid);
		params.put("userid", MyApplication.user_id);
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				try {
					// Only code 1 changes the state. Other codes and JSON errors leave it as it
					// was, with no toast.
					if (new JSONObject(result).getInt("code") == 1) {
						// The toast reads sc_succeed before setCollected flips it, so these two
						// lines must stay in this order.
						showShortToast(sc_succeed == 0 ? "收藏成功" : "取消收藏");
						// 1 - sc_succeed swaps 0 and 1. For example, adding while at 0 stores 1
						// and shows "已收藏".
						setCollected(1 - sc_succeed);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null, params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 回复二级评论成功
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			getData();
		}
	}

	@Click(R.id.details_top_bar_iv)
	public void back() {
		finish();
	}
}
