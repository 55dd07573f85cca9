// Small working replacement for the old Qiniu upload SDK: the answer text of an upload
package com.qiniu.rs;

public class CallRet {

	private final String response;

	public CallRet(String response) {
		this.response = response;
	}

	public String getResponse() {
		return response;
	}
}
