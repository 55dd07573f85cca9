// Stand-in for Baidu location: no location service here; start() and requestLocation() report an unknown location
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** 没有定位服务：回调一个未知位置（没有城市） */
	public void requestLocation() {
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(new BDLocation());
		}
	}
}
