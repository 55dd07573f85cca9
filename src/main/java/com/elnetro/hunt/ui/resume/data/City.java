/*
 * Serializable city record with an id, display name and three pinyin spellings, plus a search key
 * built lazily from them on first request.
 */
package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	private int cityid;
	private String cityname;
	private String pinyin_first;
	private String pinyin_second;
	private String pinyin_full;

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getPinyin_first() {
		return pinyin_first;
	}

	public void setPinyin_first(String pinyin_first) {
		this.pinyin_first = pinyin_first;
	}

	public String getPinyin_second() {
		return pinyin_second;
	}

	public void setPinyin_second(String pinyin_second) {
		this.pinyin_second = pinyin_second;
	}

	public String getPinyin_full() {
		return pinyin_full;
	}

	public void setPinyin_full(String pinyin_full) {
		this.pinyin_full = pinyin_full;
	}

	private String searchKey;

	public String getSearchKey() {
		// Built once, on first call, as name, second pinyin and full pinyin joined by spaces; a
		// null part appears as the text null, and a key that has been built or set is not rebuilt
		// when the other fields change later.
		if (searchKey == null) {
			searchKey = cityname + " " + pinyin_second + " " + pinyin_full;
		}
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

}
