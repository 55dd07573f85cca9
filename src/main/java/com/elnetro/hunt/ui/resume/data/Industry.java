package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

/**
 * 行业
 */
public class Industry implements Serializable {

	private static final long serialVersionUID = 1L;

	private int industryid;
	private String industryname;

	public int getIndustryid() {
		return industryid;
	}

	public void setIndustryid(int industryid) {
		this.industryid = industryid;
	}

	public String getIndustryname() {
		return industryname;
	}

	public void setIndustryname(String industryname) {
		this.industryname = industryname;
	}
}
