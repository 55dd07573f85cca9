// Small working replacement for the old Qiniu upload SDK: a successful upload's answer {"key":..,"hash":..}
package com.qiniu.rs;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCallRet extends CallRet {

	private final String key;

	public UploadCallRet(String response) throws JSONException {
		super(response);
		key = new JSONObject(response).getString("key");
	}

	public String getKey() {
		return key;
	}
}
