package com.selradex.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class CommonUtils {

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWidthPixels(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the current metrics, so the value follows rotation.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
