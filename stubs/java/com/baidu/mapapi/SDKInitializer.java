/*
 * Stand-in for com.baidu.mapapi.SDKInitializer (Baidu map SDK, not served here). The stand-in map has no
 * engine, so there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * Empty; the real SDK must run this before any MapView exists.
	 */
	public static void initialize(Context appContext) {
	}
}
