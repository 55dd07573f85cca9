// Stand-in for Baidu location: no location service here, so every location is unknown
package com.baidu.location;

public class BDLocation {

	public String getCity() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}

	public double getLatitude() {
		return 0;
	}

	public double getLongitude() {
		return 0;
	}
}
