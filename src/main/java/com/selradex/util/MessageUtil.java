package com.selradex.util;

import com.android.volley.VolleyError;
import com.selradex.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {
	public interface ResultCallBack {
		public void onResult(boolean hasUnread);
	}
	/**
	 * resultCallBack must be non-null. It is never called when the network is down or when code is
	 * not 1. A request error reports false.
	 */
	public static void getData(final BaseActivity context, String url, final ResultCallBack resultCallBack) {
		if (NetworkUtil.isNetworkAvailable(context)) {
				context.httpUtil.getData(url, new HttpUtil.ResultCallBack() {
				    
					/**
					 * code=1 时: notreads >= 1 返回true, 否则返回false
					 * 解析失败返回false
					 */
					
					
					
					@Override
					public void initResult(String result) {
						try {
							JSONObject jObject = new JSONObject(result);
							int code = jObject.getInt("code");
							
							if (code == 1) {
								int notreads =jObject.getInt("notreads");
								if (notreads < 1) {
									resultCallBack.onResult(false);
								} else {
									resultCallBack.onResult(true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							resultCallBack.onResult(false);
						}
					}
				}, new HttpUtil.ErrorCallBack() {
					@Override
					public void initError(VolleyError error) {
						resultCallBack.onResult(false);
					}
				});
			
		}
	}
}
