/*
 * Holds one app update's data in a plain mutable object: identity, display text and logo, download
 * url and sizes, and tracking state such as send id, task id, pause flag and recommend position.
 * Its fields are public and the accessors only read or write them, with no checks, so field access
 * and getters always see the same value. IncrementActivity fills one field by field from Intent
 * extras, and reads another from IncrementService's map.
 */
package com.igexin.increment.data;

/**
 * 应用信息实体类
 */
public class AppInfo {

	public String logo; // 应用ICON

	public boolean isLogoLoaded = false; //图标是否已下载

	public String name; // 应用名称

	public String url; // 下载地址

	public String description; //  描述

	public String pkgName; // 包名

	/**
	 * Stays 0 when IncrementActivity's Intent lacks "versionCode", since that is the default it
	 * passes.
	 */
	public int versionCode; // 版本号

	public String versionName; // 版本名

	/**
	 * Like diffSize, a long that IncrementActivity defaults to 0 when the extra is missing.
	 */
	public long fullSize; // 全量包大小

	public long diffSize; // 增量包大小
	
	public String sendId; // 发送id
		
	public boolean isPause = false; // 是否暂停
	
	/**
	 * A String, while IncrementActivity's download task id is an int handed to AppInfoDao.insert
	 * separately; that path never sets this field.
	 */
	public String taskid ; // 任务标识
	
	public int recommendPosition; // 推荐位置

	public String updateType; // 更新类型
	
	public int oldVer; // 旧版本号

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public long getFullSize() {
		return fullSize;
	}
	
	public long getDiffSize() {
		return diffSize;
	}
	
	public String getVersionName(){
		return versionName;
	}

	/**
	 * Shares its name with the public field, which Java allows because methods and fields are
	 * looked up apart.
	 */
	public boolean isLogoLoaded() {
		return isLogoLoaded;
	}

	public void setLogoLoaded(boolean isLogoLoaded) {
		this.isLogoLoaded = isLogoLoaded;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setFullSize(long size) {
		this.fullSize = size;
	}
	
	public void setDiffSize(long size) {
		this.diffSize = size;
	}
	
	public void setVersionName(String versionName){
		this.versionName = versionName;
	}
	
	public void setDescription(String des){
		description = des;
	}
	
	public String getDescription(){
		return description;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}
	
	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
	
	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	
	public int getRecommendPosition() {
		return recommendPosition;
	}

	public void setRecommendPosition(int recommendPosition) {
		this.recommendPosition = recommendPosition;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}
	
	public int getOldVer() {
		return oldVer;
	}

	public void setOldVer(int oldVer) {
		this.oldVer = oldVer;
	}
}
