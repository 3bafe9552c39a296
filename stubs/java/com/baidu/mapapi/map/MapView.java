/*
 * Stand-in for com.baidu.mapapi.map.MapView (Baidu map SDK, not served here): a plain frame with no map
 * tiles, holding the markers its BaiduMap adds.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}
}
