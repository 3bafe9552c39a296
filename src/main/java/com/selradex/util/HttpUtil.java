package com.selradex.util;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selradex.activity.BaseActivity;

import java.util.Map;

/**
 * Wraps Volley string requests, all queued on one activity's request queue and tagged with it.
 */
public class HttpUtil {
	private BaseActivity context;

	public HttpUtil(BaseActivity context) {
		this.context = context;
	}

	public interface ErrorCallBack {
		public void initError(VolleyError error);
	}

	public interface ResultCallBack {
		public void initResult(String result);
	}

	/**
	 * Sends a GET. With no network nothing is queued, and neither callback ever runs.
	 */
	public void getData(String url, final ResultCallBack resultCallBack,
			final ErrorCallBack errorCallBack) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			StringRequest stringRequest = new StringRequest(Method.GET, url,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (resultCallBack != null)
								resultCallBack.initResult(response);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (errorCallBack != null)
								errorCallBack.initError(error);
							// The error toast is shown even when an ErrorCallBack is given.
							context.showShortToast(VolleyErrorHelper.getMessage(
									error, context));
						}
					}) {
			};
			// 3000 ms timeout, 2 retries, backoff multiplier 1.0: up to three attempts of 3000 ms
			// each.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, 2,
					1.0f));
			// Tagging with the activity lets its queue cancel all of that activity's requests
			// together.
			stringRequest.setTag(context);
			context.mRequestQueue.add(stringRequest);
		}

	}
	/**
	 * Same as the GET version, but POSTs map as form fields.
	 */
	public void getData(String url, final ResultCallBack resultCallBack,
			final ErrorCallBack errorCallBack, final Map<String, String> map) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			StringRequest stringRequest = new StringRequest(Method.POST, url,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (resultCallBack != null)
								resultCallBack.initResult(response);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (errorCallBack != null)
								errorCallBack.initError(error);
							context.showShortToast(VolleyErrorHelper.getMessage(
									error, context));
						}
					}) {
				@Override
				protected Map<String, String> getParams()throws AuthFailureError {
					return map;
				};
			};
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, 2,
					1.0f));
			stringRequest.setTag(context);
			context.mRequestQueue.add(stringRequest);
		}

	}

}
