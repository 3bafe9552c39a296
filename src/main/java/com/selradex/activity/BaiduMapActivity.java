/*
 * Shows a Baidu map titled for choosing a location, with a marker at the app-wide coordinates when
 * they are set.
 */
package com.selradex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.selradex.R;
import com.selradex.app.MyApplication;

public class BaiduMapActivity extends Activity {

	MapView mMapView = null;
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SDK must be initialised with the application context before setContentView inflates
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidumap);
		context = this;
		mMapView = (MapView) findViewById(R.id.bmapView);
		TextView textview = (TextView) findViewById(R.id.details_top_bar_tv);
		textview.setText("选择位置");
		initMap();
	}

	public void initMap() {
		BaiduMap mBaiduMap = mMapView.getMap();
		// 普通地图
		mBaiduMap.setMapType(1);
		// A marker is added only for a positive latitude, so an unset zero, or any southern
		// latitude, shows the map with no marker.
		if (MyApplication.lat > 0) {
			LatLng point = new LatLng(MyApplication.lat, MyApplication.lng);
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ico_48);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option);

		}
	}

}
