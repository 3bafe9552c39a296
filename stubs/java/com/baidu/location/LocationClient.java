/*
 * Stand-in for com.baidu.location.LocationClient (Baidu location SDK, not served here). There is no
 * location device here: start() posts one GPS fix (BDLocation.TypeGpsLocation) on the main looper to the
 * registered listeners, taken from the system properties selradex.lat / selradex.lng (default
 * 34.7466 / 113.6253) and selradex.province / selradex.city / selradex.address (default 河南省 / 郑州市 /
 * 河南省郑州市金水区).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation(BDLocation.TypeGpsLocation,
					Double.parseDouble(System.getProperty("selradex.lat", "34.7466")),
					Double.parseDouble(System.getProperty("selradex.lng", "113.6253")),
					System.getProperty("selradex.province", "河南省"),
					System.getProperty("selradex.city", "郑州市"),
					System.getProperty("selradex.address", "河南省郑州市金水区"));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			// Reports once, whatever scanSpan says; the real client keeps reporting when scanSpan
			// is 1000 ms or more.
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
