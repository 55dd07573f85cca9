// Stand-in for Baidu location: no location service here; start() and requestLocation() report the location that
// the setting hunt.location ("latitude,longitude") gives, or an unknown one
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

	/** 没有定位服务：回调设置 hunt.location 给的位置，没有设置时是一个未知位置（没有城市） */
	public void requestLocation() {
		String setting = System.getProperty("hunt.location", "");
		String[] latLng = setting.split(",");
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(latLng.length == 2 ? new BDLocation(BDLocation.TypeNetWorkLocation,
					Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())) : new BDLocation());
		}
	}
}
