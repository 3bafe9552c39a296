/*
 * Edits one text field of an expert record, posted under fieldname dz. initView prefills the field
 * from a "nickname" extra or shows a hint, and can take the server action and the record id from
 * extras. The send button is live only while the field holds text; a tap disables it, hides the
 * keyboard and calls sendText on a background thread. sendText appends the action to the base URL,
 * posts the trimmed text with the record id and apikey, and closes the screen after a code-1
 * reply.
 */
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.revise_nickname_view)
public class ReviseExpertAddressActivity extends BaseActivity {
	@ViewById(R.id.details_top_bar_tv)
	public TextView title;
	@ViewById(R.id.activity_selectimg_send)
	public Button tv;
	@ViewById(R.id.nickname)
	public EditText nickname;

	private InputMethodManager iManager;

	/**
	 * Query string that sendText appends after "index.php?"; by default the request goes to
	 * ...index.php?c=wwzj&m=edit_zjinfo, and the "action" extra replaces it.
	 */
	private String action = "c=wwzj&m=edit_zjinfo";
	/**
	 * Stays null unless an extra supplies it; sendText tests it with TextUtils.isEmpty, so null
	 * and empty are treated alike.
	 */
	private String zjid;

	@AfterViews
	public void initView() {
		title.setText("联系地址");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The action and zjid extras are read only inside this block, so a caller that leaves
			// out "nickname" also gets the default action and id.
			if (extras.containsKey("nickname")) {
				String str = extras.getString("nickname");
				if (!TextUtils.isEmpty(str)) {
					nickname.setText(str);
				} else {
					nickname.setHint("请输入联系地址");
				}
				if (extras.containsKey("action")) {

					action = extras.getString("action");
				}
				if (extras.containsKey("zjid")) {

					zjid = extras.getString("zjid");
				}
			}
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		iManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// the send button is only active while the field holds text
		nickname.addTextChangedListener(new TextWatcher() {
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
					// Disabling first keeps a slow reply from leading to a second post; a reply
					// other than code 1 leaves the button off until the text changes.
					tv.setEnabled(false);
					iManager.hideSoftInputFromWindow(
							nickname.getWindowToken(), 0);
					sendText();
				}

			}
		});
	}

	@Background
	public void sendText() {
		String url = "http://www.api-host.example/apps_2/index.php?" + action;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fieldname", "dz");
		// fall back to the logged-in expert when no id was passed in
		if (TextUtils.isEmpty(zjid)) {
			map.put("id", MyApplication.zjid);
		} else {
			map.put("id", zjid);
		}
		map.put("apikey", MyApplication.apikey);
		// The value is trimmed before sending, and no length check is made.
		map.put("fieldvalue", nickname.getText().toString().trim());
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {

			@Override
			public void initResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only code 1 shows the toast and closes; other codes leave the screen open,
					// and a body that is not JSON only logs the JSONException.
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

	@Click(R.id.base_top_left_btn)
	public void back() {
		finish();
	}

}
