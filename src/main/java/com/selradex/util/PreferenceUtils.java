/*
 * Reads and writes SharedPreferences: strings go to a private file named by prefName, booleans to
 * the app's default preferences, so a value written by one pair of methods is not seen by the
 * other. Every write uses commit, which blocks until the value is stored.
 */
package com.selradex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	public static SharedPreferences getPreference(Context context, String prefName) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	/**
	 * 清空该配置文件的全部数据
	 */
	public static void clearPreference(Context context, SharedPreferences p) {
		p.edit().clear().commit();
	}

	public static String getPrefString(Context context, String prefName, String key, String defaultValue) {
		return getPreference(context, prefName).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String prefName, String key, String value) {
		getPreference(context, prefName).edit().putString(key, value).commit();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
