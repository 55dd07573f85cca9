/*
 * Posts this device's push id, together with OS, app type, version, device and IMEI, to the
 * server's register_device endpoint on a background thread.
 */
package com.elnetro.hunt.receiver;

import android.os.AsyncTask;

import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterDeviceAsyncTask extends AsyncTask<Void, Void, Void>{
	/**
	 * The constructor replaces this empty default with whatever is passed, including null.
	 */
	private String deviceid="";

	public RegisterDeviceAsyncTask(String deviceid) {
		this.deviceid = deviceid;
	}

	@Override
	protected Void doInBackground(Void... param) {
		try {
			HttpHelper httphelper = new HttpHelper();
			Map<String, String> args = new HashMap<String, String>();
			args.put("deviceid", deviceid);
			args.put("os", "android");
			args.put("apptype", "2");
			// Concatenating with "" turns the version into the String the args map requires.
			args.put("version", HuntApplication.getInstance().getVersion()+"");
			args.put("device", HuntApplication.getInstance().getDevice());
			args.put("imei", HuntApplication.getInstance().getPhoneIMEI());
			String url = "http://203.0.113.52/v0/user/register_device";
			// The response is only logged, and any exception is printed and swallowed. A failed
			// registration therefore leaves no trace beyond the log and is not retried here.
			String resultJson = httphelper.httpPostByAuth(url,args);
			LogUtil.logD("------RegisterDeviceAsyncTask receiver-------" + resultJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
