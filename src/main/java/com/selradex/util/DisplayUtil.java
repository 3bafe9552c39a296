package com.selradex.util;

import android.content.Context;

public class DisplayUtil {

	/**
	 * px转dip
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds. For example, 3 px at density 2.0 is 1.5, which
		// becomes 2.
		return (int) (pxValue / scale + 0.5f);
	}
}
