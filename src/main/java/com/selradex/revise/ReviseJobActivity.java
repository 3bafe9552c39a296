package com.selradex.revise;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * Lets the user pick a job from the radio group and posts it to the server as field "jsylx".
 */
@EActivity(R.layout.revise_job_view)
public class ReviseJobActivity extends BaseActivity {

	@ViewById(R.id.details_top_bar_tv)
	public TextView title;

	@ViewById(R.id.activity_selectimg_send)
	public Button tv;

	@ViewById(R.id.select_job)
	public RadioGroup select_job;

	private String job;
	private String selectedJob;

	@AfterViews
	public void initView() {
		title.setText("职业");
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey("job")) {
				job = extras.getString("job");
				// A missing, empty or unrecognised job leaves every radio button unchecked.
				if (!TextUtils.isEmpty(job)) {
					// Each label maps to a fixed child position of select_job, 0 to 4. Reordering
					// the radio buttons in the layout must be matched here.
					if (job.equals("农户")) {
						RadioButton rb = (RadioButton) select_job.getChildAt(0);
						rb.setChecked(true);
					} else if (job.equals("技术员")) {
						RadioButton rb = (RadioButton) select_job.getChildAt(1);
						rb.setChecked(true);
					} else if (job.equals("业务员")) {
						RadioButton rb = (RadioButton) select_job.getChildAt(2);
						rb.setChecked(true);
					} else if (job.equals("经销商")) {
						RadioButton rb = (RadioButton) select_job.getChildAt(3);
						rb.setChecked(true);
					} else if (job.equals("其他")) {
						RadioButton rb = (RadioButton) select_job.getChildAt(4);
						rb.setChecked(true);
					}
				}

			}
		}
		select_job
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 找到radioButton
						RadioButton currRadioButton = (RadioButton) findViewById(group
								.getCheckedRadioButtonId());
						// 得到文本
						selectedJob = currRadioButton.getText().toString().trim();
						// Picking the job that is already saved disables and greys the send
						// button, so only a real change can be submitted.
						if (selectedJob.equals(job)) {
							tv.setEnabled(false);
							tv.setBackgroundResource(R.color.weibo_button_bg);
							tv.setTextColor(getResources().getColor(
									R.color.line));
						} else {
							tv.setEnabled(true);
							tv.setBackgroundResource(R.drawable.fs_button);
							tv.setTextColor(Color.WHITE);
						}

					}
				});

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks within 2000 ms of the previous one are dropped. Disabling the button
				// stops a second send while this one is in flight.
				if (FileUtil.isFastClick(2000))
					return;
				tv.setEnabled(false);
				sendText();
			}

		});

	}

	/**
	 * Runs off the UI thread. selectedJob is set only by the change listener, so it holds the
	 * label last picked.
	 */
	@Background
	public void sendText() {
		String url = "http://www.agri-app.example/apps_2/index.php?c=user&m=edit_personal";
		Map<String, String> params = new HashMap<String, String>();
		params.put("fieldname", "jsylx");
		params.put("userid", MyApplication.user_id);
		params.put("apikey", MyApplication.apikey);
		params.put("fieldvalue", selectedJob);
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				try {
					JSONObject jObject = new JSONObject(result);
					int code = jObject.getInt("code");
					// Only code 1 shows the toast and closes the screen. Any other code, or a body
					// that does not parse, leaves the screen open.
					if (code == 1) {
						showShortToast("提交成功");
						ReviseJobActivity.this.finish();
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
