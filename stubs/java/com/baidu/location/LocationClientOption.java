// Stand-in for Baidu location: no location service here, the options are not used
package com.baidu.location;

public class LocationClientOption {

	public static final int NetWorkFirst = 2;

	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setPoiExtraInfo(boolean extraInfo) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}
}
