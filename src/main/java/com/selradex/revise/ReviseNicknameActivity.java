package com.selradex.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.app.MyApplication;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the nickname and posts it to the server as field "xm".
 */
@EActivity(R.layout.revise_nickname_view)
public class ReviseNicknameActivity extends BaseActivity {

	@ViewById(R.id.details_top_bar_tv)
	public TextView title;

	@ViewById(R.id.activity_selectimg_send)
	public Button tv;

	@ViewById(R.id.nickname)
	public EditText nickname;

	private InputMethodManager iManager;

	@AfterViews
	public void initView() {
		title.setText("昵称");
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey("nickname")) {
				String name=extras.getString("nickname");
				if (!TextUtils.isEmpty(name)) {
					// The text watcher is attached after this line, so prefilling does not change
					// the send button's state.
					nickname.setText(name);
				}
			}
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Used on send to hide the keyboard that is opened just below.
		iManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		/*
		 * 弹出输入法
		 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty field disables the send button. Text that is only whitespace still
				// counts as non-empty here and is trimmed only on send.
				if (s.length() <= 0) {
					tv.setEnabled(false);
					tv.setBackgroundResource(R.color.weibo_button_bg);
					tv.setTextColor(getResources().getColor(R.color.line));
				} else {
					tv.setEnabled(true);
					tv.setBackgroundResource(R.drawable.fs_button);
					tv.setTextColor(Color.WHITE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks within 2000 ms of the previous one are dropped.
				if (FileUtil.isFastClick(2000))
					return;
				tv.setEnabled(false);
				// 隐藏软键盘
				iManager.hideSoftInputFromWindow(nickname.getWindowToken(), 0);
				String nickname_text = nickname.getText().toString().trim();
				// Length is the String length of the trimmed text, so 5 characters pass and 6 are
				// rejected before any request is made.
				if (nickname_text.length() > 5) {
					showShortToast("昵称不能超过5个字");
				} else {
					sendText(nickname_text);
				}
			}
		});
	}

	/**
	 * Runs off the UI thread. nickname_text is the trimmed value from the click handler.
	 */
	@Background
	public void sendText(final String nickname_text) {
		String url = "http://www.agri-app.example/apps_2/index.php?c=user&m=edit_personal";
		Map<String, String> params = new HashMap<String, String>();
		params.put("fieldname", "xm");
		params.put("userid", MyApplication.user_id);
		params.put("apikey", MyApplication.apikey);
		params.put("fieldvalue",nickname_text);
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				try {
					JSONObject jObject = new JSONObject(result);
					int code = jObject.getInt("code");
					// Only code 1 closes the screen. Other codes and bodies that do not parse
					// leave it open.
					if (code == 1) {
						showShortToast("提交成功");
						ReviseNicknameActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null, params);
	}

	@Click(R.id.back)
	public void back() {
		finish();
	}

}
