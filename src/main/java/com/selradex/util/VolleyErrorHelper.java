package com.selradex.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * Converts Volley errors into short user-facing messages.
 */
public class VolleyErrorHelper {

	/**
	 * Returns a user-facing message describing the given error
	 */
	public static String getMessage(Object error, Context context) {
		// Any object that matches none of the listed types, including null, gets the unknown-error
		// text.
		if (error instanceof TimeoutError) {
			return "网络太慢请稍后重试";
		} else if (isServerProblem(error)) {
			return handleServerError(error, context);
		} else if (isNetworkProblem(error)) {
			return "无法访问服务器";
		} else {
			return "未知异常";
		}
	}

	/**
	 * Determines whether the error is related to network
	 */
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}

	/**
	 * Determines whether the error is related to server
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}

	/**
	 * Handles the server error, tries to determine whether to show a stock
	 * message or to show a message retrieved from the server.
	 */
	private static String handleServerError(Object err, Context context) {
		 String s = "";
	        // This is reached only after isServerProblem, so err is a VolleyError subclass.
	        NetworkResponse response = ((VolleyError) err).networkResponse;
	        if (response != null) {
	            // For 401, 404 and 422, the server's JSON "error" field is shown if present,
	            // otherwise the error's own message. Other statuses get a fixed text.
	            switch (response.statusCode) {
	                case 404:
	                case 422:
	                case 401:
	                    try {
	                        // server might return error like this { "error":
	                        // "Some error occured" }
	                        // Use fastjson to parse the result
	                        HashMap<Object, Object> result = JSON.parseObject(new String(response.data), new TypeReference<HashMap<Object, Object>>() {});
	                        if (result != null && result.containsKey("error")) {
	                            // A non-string value throws ClassCastException, which is caught
	                            // below and falls back to the error's own message.
	                            s = (String) result.get("error");
	                        } else {
	                            s = ((VolleyError) err).getMessage();
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        s = ((VolleyError) err).getMessage();
	                    }
	                    break;
	                default:
	                    s = "服务器无法访问";
	                    break;
	            }
	        } else {
	            // A missing response is reported to the user as no network.
	            s = "当前没有网络";
	        }
	        return s;
	}

}
