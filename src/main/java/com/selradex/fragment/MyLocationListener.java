/*
 * Receives location fixes from the Baidu location SDK, keeps the accepted ones and publishes them.
 * onReceiveLocation stores latitude, longitude and address in fields and then calls saveLatLng.
 * saveLatLng reads those fields, copies them into MyApplication's static fields and posts them
 * with the user id and mobile to the server on a new thread.
 */
package com.selradex.fragment;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.selradex.app.MyApplication;
import com.selradex.util.HttpHelper;

import java.io.IOException;
import java.util.HashMap;

public class MyLocationListener implements BDLocationListener
{
	private double lat, lng;
	private String address;

	/**
	 * 百度定位成功后的回调函数
	 */
	@Override
	public void onReceiveLocation(BDLocation location)
	{

		// Only GPS fixes and the two listed numeric types are accepted. Any other fix is ignored,
		// and the earlier values stay in place.
		if (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == 161
				|| location.getLocType() == 66)
		{
			lat = location.getLatitude();
			lng = location.getLongitude();
			// Province and city are joined with no separator.
			String str_location = location.getProvince() + location.getCity();

			address = location.getAddrStr();
			saveLatLng(str_location);

		}

	}

	/**
	 * 保存当前经纬度
	 */
	public void saveLatLng(final String str_location)
	{
		MyApplication.lat = lat;
		MyApplication.lng = lng;

		String uuid = MyApplication.mobile;
		String userid = MyApplication.user_id;

		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("lng", lng + "");
		map.put("lat", lat + "");
		map.put("address", address);
		map.put("userid", userid);
		map.put("location", str_location);
		map.put("uuid", uuid);
		String str = ("lat=" + lat);
		str += (" lng = " + lng);
		str += (" address= " + address);
		// caddress is only overwritten by a non-empty address, so the earlier address survives a
		// fix that has none.
		if (!TextUtils.isEmpty(address))
		{
			MyApplication.caddress = address;
		}
		// The post runs on a new thread, so the callback doesn't wait for the request. An
		// IOException is only printed, with no retry.
		new Thread()
		{
			public void run()
			{
				try
				{
					HttpHelper.post("http://www.farmhelp.example/apps_2/index.php?c=user&m=saveuserlnglat", map);
				} catch (IOException e)
				{

					e.printStackTrace();
				}
			}
		}.start();
	}
}
