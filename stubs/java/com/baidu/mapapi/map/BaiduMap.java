/*
 * Stand-in for com.baidu.mapapi.map.BaiduMap (Baidu map SDK, not served here). There are no map tiles
 * here: the map keeps its type, and a marker added to it shows as its icon in the middle of the MapView
 * (the map centres on the marked place).
 */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BaiduMap {

	private final MapView view;
	private int mapType = 1;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** 1 normal, 2 satellite. */
	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void addOverlay(OverlayOptions options) {
		// Position is ignored; the real map places each marker there.
		if (options instanceof MarkerOptions && ((MarkerOptions) options).icon != null) {
			ImageView marker = new ImageView(view.getContext());
			marker.setImageResource(((MarkerOptions) options).icon.resourceId);
			view.addView(marker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}
}
