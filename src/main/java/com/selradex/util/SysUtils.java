/*
 * Converts dp to pixels and reads the screen width, both from the display metrics.
 */
package com.selradex.util;

import android.content.Context;

public class SysUtils {

	/**
	 * dp转px
	 */
	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
		// 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
