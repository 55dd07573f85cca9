/*
 * Holds the user's settings for one upload. CCVideoUploader.initUploadInfo builds it, and
 * SparkAPI.getVideoInfo reads it for the file path, the query fields and the apiKey used for
 * hashing.
 */
package com.quasator.upload;

public class UploadInfo {
	/**
	 * These four default to "" only with the no-argument constructor. The other constructor stores
	 * whatever it is given, null included.
	 */
	private String title="";
	private String description="";
	private String tag="";
	private String notifyUrl="";
	/**
	 * These start as null. getUploadInfo calls userId.trim(), so userId must be set before an
	 * upload is validated.
	 */
	private String path;
	private String apiKey;
	private String userId;

	public UploadInfo() {

	}

	public UploadInfo(String userId, String apiKey, String title, String description, String tag, String path,String notifyUrl) {
		this.userId = userId;
		this.apiKey = apiKey;
		this.title = title;
		this.description = description;
		this.tag = tag;
		this.path = path;
		this.notifyUrl = notifyUrl;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getDescription() {
		return description;
	}
	
	public String getNotifyUrl() {
		return notifyUrl;
	}
	
	

	public String getPath() {
		return path;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	
	
	public void setPath(String path) {
		this.path = path;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
