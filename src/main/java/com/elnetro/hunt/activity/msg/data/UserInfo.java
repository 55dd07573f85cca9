/*
 * Serializable user record holding profile fields, four pinyin fields and an optional HuntInfo.
 * getHeader derives a section header from pinyin_first on first use and keeps it. getSearchKey
 * joins name, pinyin, position name and company into one upper-case string, and equals builds on
 * that key to match users loosely by name.
 */
package com.elnetro.hunt.activity.msg.data;

import android.text.TextUtils;

import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;

import java.io.Serializable;

//用户信息实体类
public class UserInfo implements Serializable{

	/**
	 * Fixed so serialized objects stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String avatar;
	private String company;
	private String position;
	private String name;
	private String pinyin_first;
	private String pinyin_second;
	private String pinyin_third;
	private String pinyin_full;
	private String positionname;
	private String header;
	private String roster_user_id;//好友关系id
	private HuntInfo h_info;
	
	
	public String getRoster_user_id() {
		return roster_user_id;
	}

	public void setRoster_user_id(String roster_user_id) {
		this.roster_user_id = roster_user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPositionname() {
		return positionname;
	}

	public void setPositionname(String positionname) {
		this.positionname = positionname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	/**
	 * Upper-cases on every read; a null pinyin_first throws NullPointerException.
	 */
	public String getPinyin_first() {
		return pinyin_first.toUpperCase();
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

	public String getPinyin_third() {
		return pinyin_third;
	}

	public void setPinyin_third(String pinyin_third) {
		this.pinyin_third = pinyin_third;
	}

	public String getPinyin_full() {
		return pinyin_full;
	}

	public void setPinyin_full(String pinyin_full) {
		this.pinyin_full = pinyin_full;
	}

	/**
	 * Example: with header empty and pinyin_first "z", "Z" is stored and returned; the stored
	 * value then sticks even if pinyin_first changes, until setHeader replaces it. An empty header
	 * needs a non-null pinyin_first.
	 */
	public String getHeader() {
		if(TextUtils.isEmpty(header)){
			header=pinyin_first.toUpperCase();
		}
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * Null fields are concatenated as the text "null". Example: name "Ann", pinyin "a", "n", "n",
	 * "ann", positionname "Dev", company "Acme" give "ANNANNANNDEVACME"; position is not included.
	 */
	public String getSearchKey() {
		String key=name+pinyin_first+pinyin_second+pinyin_third+pinyin_full
				+positionname+company;
		return key.toUpperCase();
	}

	/**
	 * Not symmetric: true when this key contains the other's name, upper-cased like the key.
	 * hashCode is constant so that it stays consistent with this containment match.
	 */
	@Override
	public boolean equals(Object o) {
		if(o==null||!(o instanceof UserInfo)){
			return false;
		}
		if(this==o){
			return true;
		}
		UserInfo userInfo=(UserInfo)o;
		String otherName=userInfo.getName();
		// Example: this user named "Ann" and another named "an" give "AN", found in "ANN...", so
		// true; a null name never matches.
		return otherName!=null&&getSearchKey().contains(otherName.toUpperCase());
	}

	@Override
	public int hashCode() {
		// Every instance hashes to the same bucket, so hash-based lookups compare against all
		// stored entries.
		return 0;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public HuntInfo getH_info() {
		return h_info;
	}

	public void setH_info(HuntInfo h_info) {
		this.h_info = h_info;
	}
}
