/*
 * Stand-in for com.baidu.location.BDLocation (Baidu location SDK, not served here): one location fix.
 */
package com.baidu.location;

public class BDLocation {

	/** A fix from GPS. */
	public static final int TypeGpsLocation = 61;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String addrStr;

	/**
	 * Values are set only here and have no setters, unlike the SDK class, which has setters such
	 * as setLatitude.
	 */
	BDLocation(int locType, double latitude, double longitude, String province, String city, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
