/*
 * Stand-in for com.baidu.mapapi.map.BitmapDescriptor (Baidu map SDK, not served here): a marker icon,
 * kept as its drawable resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
