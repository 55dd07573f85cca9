// Stand-in for Baidu location: no location service here; a location is known only when the setting
// hunt.location ("latitude,longitude") gives one, and then it has no city or address
package com.baidu.location;

public class BDLocation {

	public static final int TypeNone = 0;
	public static final int TypeNetWorkLocation = 1;

	private final int locType;
	private final double latitude;
	private final double longitude;

	public BDLocation() {
		this(TypeNone, 0, 0);
	}

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
