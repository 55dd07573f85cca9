package com.elnetro.hunt.entity;

import java.io.Serializable;

public class WorkExperience implements Serializable {
	private String id;
	private String company;
	private String industry;
	private String position;
	private String department;
	private String jd; // 工作描述
	private String syear;
	private String smonth;
	private String eyear;
	private String emonth;
	private String untilnow; // 至今
	private String logo; // 公司logo

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getJd() {
		return jd;
	}

	public void setJd(String jd) {
		this.jd = jd;
	}

	public String getSyear() {
		return syear;
	}

	public void setSyear(String syear) {
		this.syear = syear;
	}

	public String getSmonth() {
		return smonth;
	}

	public void setSmonth(String smonth) {
		this.smonth = smonth;
	}

	public String getEyear() {
		return eyear;
	}

	public void setEyear(String eyear) {
		this.eyear = eyear;
	}

	public String getEmonth() {
		return emonth;
	}

	public void setEmonth(String emonth) {
		this.emonth = emonth;
	}

	public String getUntilnow() {
		return untilnow;
	}

	public void setUntilnow(String untilnow) {
		this.untilnow = untilnow;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
