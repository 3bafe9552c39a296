/*
 * Serves as the parent of the app's screens. onCreate creates an HttpUtil, takes the application's
 * shared Volley queue and registers the activity with MyApplication. onDestroy reverses this: it
 * dismisses the progress dialog, cancels queued requests tagged with this activity and unregisters
 * the activity before calling super. It also provides toasts, network checks, one reusable
 * progress dialog, a string cache in the "cacheStr" preferences and Umeng share setup.
 */
package com.selradex.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.selradex.app.MyApplication;
import com.selradex.util.HttpUtil;
import com.selradex.util.NetworkUtil;
import com.selradex.view.MyProgressDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 所有界面的基类: 网络请求、提示、进度框、字符串缓存和分享
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * This is null until onCreate has run.
	 */
	public HttpUtil httpUtil;
	public RequestQueue mRequestQueue;
	/** 友盟分享 */
	public UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtil = new HttpUtil(this);
		mRequestQueue = ((MyApplication) getApplication()).getRequestQueue();
		((MyApplication) getApplication()).addActivity(this);
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		if (mRequestQueue != null) {
			// cancelAll(this) drops only requests whose tag is this activity object.
			mRequestQueue.cancelAll(this);
		}
		((MyApplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}

	/** Also called from @Background methods (ReviseCultivatedAreaActivity), so it shows on the UI thread. */
	public void showShortToast(final String text) {
		// On the UI thread runOnUiThread runs the toast at once. From any other thread it is
		// posted to the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean hasNetWork() {
		return NetworkUtil.isNetworkAvailable(this);
	}

	public boolean iswifi() {
		return NetworkUtil.isWifi(this);
	}

	public void showProgressDialog(String msg) {
		// The dialog is created on first use and reused, so later calls only change its text.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setText(msg);
		// The isShowing check stops a second show call on a dialog that is already visible.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		// Nothing happens when the dialog was never created or is hidden, which lets onDestroy
		// call this without checks.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private SharedPreferences cachePreference() {
		// The application context makes every activity read and write the same "cacheStr" file.
		return getApplicationContext().getSharedPreferences("cacheStr", Context.MODE_PRIVATE);
	}

	/**
	 * 读取缓存的字符串,没有时返回null
	 */
	public String getCacheStr(String key) {
		return cachePreference().getString(key, null);
	}

	public void setCacheStr(String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		cachePreference().edit().putString(key, value).commit();
	}

	public void removeCacheStr(String key) {
		cachePreference().edit().remove(key).commit();
	}

	public void cacheClear() {
		// This removes every key in "cacheStr" and no other preferences file.
		cachePreference().edit().clear().commit();
	}

	/**
	 * 设置分享内容: 图片地址、标题、文字和点击后打开的链接
	 */
	public void setShareContent(String imageUrl, String title, String text, String targetUrl) {
		mController.setShareContent(text);
		mController.setShareTitle(title);
		mController.setTargetUrl(targetUrl);
		mController.setShareImage(imageUrl);
	}
}
