/*
 * Started service that hands a non-empty downloadUrl extra to UpdataVersionUtil and calls
 * initData; binding returns null.
 */
package com.selradex.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * 后台下载新版本apk,下载和通知栏进度由UpdataVersionUtil完成
 */
public class UpdataService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String downloadUrl = intent == null ? null : intent.getStringExtra("downloadUrl");
		if (!TextUtils.isEmpty(downloadUrl)) {
			new UpdataVersionUtil(this, downloadUrl).initData();
		}
		// START_NOT_STICKY: after the process is killed, the system does not restart the service.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
