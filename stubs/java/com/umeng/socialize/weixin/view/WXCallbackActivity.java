/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (umeng share SDK, not served here): the
 * screen WeChat calls back after a share. Nothing calls back here, so it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
