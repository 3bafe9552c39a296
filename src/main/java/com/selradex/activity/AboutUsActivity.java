/*
 * Shows the about screen: after AndroidAnnotations binds the views, it sets the title and fills
 * the version label from the installed package's version name, and the top bar's back button
 * closes the activity.
 */
package com.selradex.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.selradex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于小农人
 *
 */
@EActivity(R.layout.about_us_view)
public class AboutUsActivity extends BaseActivity {

	@ViewById(R.id.details_top_bar_tv)
	public TextView title;

	//  版本号
	@ViewById(R.id.versions)
	public TextView versions;
	private PackageManager manager;
	private PackageInfo info = null;

	@AfterViews
	public void initView()
	{
		title.setText("关于小农人");

		//  获取当前的版本号
		manager = this.getPackageManager();
		try
		{
			// If this lookup fails, the version label is left unchanged.
			info = manager.getPackageInfo(this.getPackageName(), 0);
			// A versionName of 1.2 displays as V1.2.
			versions.setText("V" + info.versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	//  顶部导航栏的返回按钮
	@Click(R.id.details_top_bar_back_ib)
	public void back()
	{
		finish();
	}
}
