package com.elnetro.hunt.ui.center.data;

/**
 * 我关注的公司（my_followed）
 */
public class FollowedCompany {

	private String companyid;
	private String companyname;
	private String companyaddress;
	private String logo;

	public String getCompanyid() {
		return companyid;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getCompanyaddress() {
		return companyaddress;
	}

	public String getLogo() {
		return logo;
	}
}
