package com.elnetro.hunt.data;

/**
 * 公司详情
 */
public class CompanyInfo {

	private String companyid;
	private String companyname;
	private String companyaddress;
	private String companydescription;
	private String cityname;
	private int followed;
	private String industryname;
	private String industryname2;
	private String logo;
	private String scale;
	private String type_name;
	private long local_updatetime;

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getCompanyaddress() {
		return companyaddress;
	}

	public void setCompanyaddress(String companyaddress) {
		this.companyaddress = companyaddress;
	}

	public String getCompanydescription() {
		return companydescription;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public int getFollowed() {
		return followed;
	}

	public void setFollowed(int followed) {
		this.followed = followed;
	}

	public String getIndustryname() {
		return industryname;
	}

	public void setIndustryname(String industryname) {
		this.industryname = industryname;
	}

	public String getIndustryname2() {
		return industryname2;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getScale() {
		return scale;
	}

	public String getType_name() {
		return type_name;
	}

	public long getLocal_updatetime() {
		return local_updatetime;
	}

	public void setLocal_updatetime(long local_updatetime) {
		this.local_updatetime = local_updatetime;
	}
}
