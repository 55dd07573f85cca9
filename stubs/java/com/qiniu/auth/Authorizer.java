// Small working replacement for the old Qiniu upload SDK: holds the upload token
package com.qiniu.auth;

public class Authorizer {

	private String uploadToken;

	public String getUploadToken() {
		return uploadToken;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}
}
