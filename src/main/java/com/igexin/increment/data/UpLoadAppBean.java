package com.igexin.increment.data;

/**
 * 上报的已安装应用
 */
public class UpLoadAppBean {

	private String pkgName; // 包名

	private String versionCode; // 版本号

	private String checksum; // 安装包校验值

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
}
