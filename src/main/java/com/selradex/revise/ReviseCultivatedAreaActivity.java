/*
 * Edits one numeric user field and posts it to the edit_personal call under fieldname zzmj.
 * initView prefills the field from an "area" extra, asks for a number keyboard and shows the soft
 * keyboard, and enables the send button only while the field holds text. A tap disables the
 * button, hides the keyboard and calls sendText, which runs on a background thread, rejects values
 * longer than six characters and otherwise sends the trimmed text. A code-1 reply shows a toast
 * and closes the screen.
 */
package com.selradex.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.revise_nickname_view)
public class ReviseCultivatedAreaActivity extends BaseActivity {
	@ViewById(R.id.details_top_bar_tv)
	public TextView title;
	@ViewById(R.id.activity_selectimg_send)
	public Button tv;
	@ViewById(R.id.nickname)
	public EditText area;

	/**
	 * Set in initView; the send tap and back() both use it to dismiss the keyboard.
	 */
	private InputMethodManager iManager;

	@AfterViews
	public void initView() {
		title.setText("种植面积");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("area")) {
				String str = extras.getString("area");
				// The text watcher is added only after this, so a prefilled value does not change
				// the button; its starting state comes from the layout.
				if (!TextUtils.isEmpty(str)) {
					area.setText(str);
				}
			}
		}

		area.setHint("种植面积（亩）");
		area.setInputType(InputType.TYPE_CLASS_NUMBER);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		iManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// the send button is only active while the field holds text
		area.addTextChangedListener(new TextWatcher() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The check uses the raw length, while sendText trims the text before measuring
				// and sending it.
				if (arg0.length() <= 0) {
					tv.setEnabled(false);
					tv.setBackgroundResource(R.color.weibo_button_bg);
					tv.setTextColor(getResources().getColor(R.color.line));
				} else {
					tv.setEnabled(true);
					tv.setBackgroundResource(R.drawable.fs_button);
					tv.setTextColor(Color.WHITE);
				}
			}
		});
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ignore repeated taps within two seconds
				if (!FileUtil.isFastClick(2000)) {
					// Disabling blocks a second send while the request runs; only a later text
					// change turns the button back on.
					tv.setEnabled(false);
					iManager.hideSoftInputFromWindow(area.getWindowToken(), 0);
					sendText();
				}

			}
		});
	}

	@Background
	public void sendText() {
		String area_text = area.getText().toString().trim();
		// The limit counts characters after trimming: "123456" (6) is sent, while "1234567" (7)
		// only shows a toast and no request is made.
		if (area_text.length() > 6) {
			showShortToast("不能大于6位数");
		}else{
			String url = "http://www.api-host.example/apps_2/index.php?c=user&m=edit_personal";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("fieldname", "zzmj");
			map.put("userid", MyApplication.user_id);
			map.put("apikey", MyApplication.apikey);
			map.put("fieldvalue", area_text);
			httpUtil.getData(url, new HttpUtil.ResultCallBack() {

				@Override
				public void initResult(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only code 1 shows the toast and closes the screen; any other code leaves
						// it open with the button still disabled, and a JSONException is only
						// logged.
						if (jsonObject.getInt("code") == 1) {
							showShortToast("提交成功");
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, null, map);

		}
	}

	@Click(R.id.base_top_left_btn)
	public void back() {
		finish();
		// finish() only schedules the close, so the activity and the field's window token are
		// still there when this runs.
		iManager.hideSoftInputFromInputMethod(area.getWindowToken(), 0);
	}

}
