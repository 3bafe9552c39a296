/*
 * Registers a receiver for connectivity broadcasts while the service exists and forwards each one
 * to a single callback as hasNet or noNet. The choice is made by asking NetworkUtil whether a
 * connected active network exists at that moment. A client binds, reaches the service through
 * MyBinder.getService and sets the callback; broadcasts that arrive before a callback is set are
 * dropped.
 */
package com.selradex.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

/**
 * 监听网络状态的变化,通知绑定者
 */
public class ListenNetStateService extends Service {
	private NetStateChange netStateChange;
	private final MyBinder binder = new MyBinder();

	public interface NetStateChange {
		public void hasNet();

		public void noNet();
	}

	public class MyBinder extends Binder {
		public ListenNetStateService getService() {
			return ListenNetStateService.this;
		}
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (netStateChange == null) {
				return;
			}
			// The state is read fresh on each broadcast rather than from the intent's extras.
			if (NetworkUtil.isNetworkAvailable(context)) {
				netStateChange.hasNet();
			} else {
				netStateChange.noNet();
			}
		}
	};

	public void setNetStateChange(NetStateChange netStateChange) {
		this.netStateChange = netStateChange;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Paired with unregisterReceiver in onDestroy, so the receiver is registered exactly as
		// long as the service lives.
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
