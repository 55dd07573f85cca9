/*
 * Holds one city record with its region id and pinyin forms, and builds a search string from the
 * name and pinyin the first time it is asked for.
 */
package com.elnetro.hunt.entity;

import java.io.Serializable;

public class City implements Serializable {
	private String cityId;
	private String cityName;
	private String regionId;
	private String pinyinFirst; // 拼音第一个字母
	private String pinyinSecond; // 拼音第二个字母
	private String pinyinFull; // 全拼
	private String searchKey;

	/**
	 * The search key is built lazily and then cached. The first call joins the name, the second
	 * pinyin field and the full pinyin with spaces, so name X, pinyinSecond b and pinyinFull bx
	 * give "X b bx". Later setter calls leave it unchanged, and a null part appears as the text
	 * null.
	 */
	public String getSearchKey() {
		if (searchKey == null) {
			searchKey = cityName + " " + pinyinSecond + " " + pinyinFull;
		}
		return searchKey;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getPinyinFirst() {
		return pinyinFirst;
	}

	public void setPinyinFirst(String pinyinFirst) {
		this.pinyinFirst = pinyinFirst;
	}

	public String getPinyinSecond() {
		return pinyinSecond;
	}

	public void setPinyinSecond(String pinyinSecond) {
		this.pinyinSecond = pinyinSecond;
	}

	public String getPinyinFull() {
		return pinyinFull;
	}

	public void setPinyinFull(String pinyinFull) {
		this.pinyinFull = pinyinFull;
	}

}
