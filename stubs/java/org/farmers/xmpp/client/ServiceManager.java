/*
 * Stand-in for org.farmers.xmpp.client.ServiceManager (an XMPP push client whose server is not here): it
 * keeps its settings and whether it was started, and receives nothing.
 */
package org.farmers.xmpp.client;

import android.content.Context;

public class ServiceManager {

	private final Context context;
	private int notificationIcon;
	private boolean started;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void setNotificationIcon(int iconId) {
		this.notificationIcon = iconId;
	}

	public void startService() {
		started = true;
	}

	public void stopService() {
		started = false;
	}
}
