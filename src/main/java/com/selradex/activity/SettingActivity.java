/*
 * Settings screen with a sound toggle, log-off and links to the about and feedback screens. The
 * switch shows the stored "off_sound" flag. Each change writes it back and shows a short on/off
 * toast. Log-off clears the stored login data, resets the application's data, broadcasts a refresh
 * action and closes the screen.
 */
package com.selradex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.util.PreferenceUtils;
import com.selradex.view.UISwitchButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.setting_view)
public class SettingActivity extends BaseActivity{
	@ViewById(R.id.details_top_bar_tv)
	public TextView title;

	@ViewById(R.id.switch1)
	public UISwitchButton switch1;

	@AfterViews
	public void initView() {
		title.setText("设置");
		// When "off_sound" has never been saved the switch starts checked, because the default
		// here is true.
		boolean ischecked = PreferenceUtils.getPrefBoolean(getApplicationContext(), "off_sound", true);
		switch1.setChecked(ischecked);
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					Toast.makeText(SettingActivity.this,"开启",Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(SettingActivity.this,"关闭",Toast.LENGTH_SHORT).show();
				}
				// The flag is saved on every change, so the switch and stored preference stay in
				// step without a save button.
				PreferenceUtils.setPrefBoolean(getApplicationContext(),"off_sound",isChecked);
			}
		});
	}

	@Click(R.id.log_off)
	public void logOff(){
		SharedPreferences sp = PreferenceUtils.getPreference(getApplicationContext(), "loginPreference");
		// Login data is cleared first, so initData on the next line runs with no stored session to
		// reload.
		PreferenceUtils.clearPreference(getApplicationContext(), sp);
		
		((MyApplication) getApplication()).initData();
		// Receivers registered for this action can refresh the user info they show after the
		// log-off.
		Intent intent = new Intent("android.intent.action.show_userinfo");
		sendBroadcast(intent);
		finish();
	}

	@Click(R.id.goAboutUs)
	public void goAboutUs(){
		Intent intent = new Intent(SettingActivity.this,AboutUsActivity_.class);
		startActivity(intent);
	}
	@Click(R.id.yjfk)
	public void yjfk(){
		Intent intent = new Intent(SettingActivity.this,FeedbackActivity_.class);
		startActivity(intent);
	}
	
	
	
	
	
	@Click(R.id.details_top_bar_return)
	public void back() {
		finish();
	}


}
