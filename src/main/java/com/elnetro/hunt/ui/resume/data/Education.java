package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

/**
 * 教育经历（get_resume 的 educations 一项）
 */
public class Education implements Serializable {

	private static final long serialVersionUID = 1L;

	private String eduid;
	private String school;
	private String major;
	/** 学历 id */
	private int degree;
	private String degreename;
	/** 描述 */
	private String dz;
	private int syear;
	private int smonth;
	private int eyear;
	private int emonth;
	/** 1：至今 */
	private int untilnow;

	public String getEduid() {
		return eduid;
	}

	public void setEduid(String eduid) {
		this.eduid = eduid;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public String getDegreename() {
		return degreename;
	}

	public void setDegreename(String degreename) {
		this.degreename = degreename;
	}

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
	}

	public int getSyear() {
		return syear;
	}

	public void setSyear(int syear) {
		this.syear = syear;
	}

	public int getSmonth() {
		return smonth;
	}

	public void setSmonth(int smonth) {
		this.smonth = smonth;
	}

	public int getEyear() {
		return eyear;
	}

	public void setEyear(int eyear) {
		this.eyear = eyear;
	}

	public int getEmonth() {
		return emonth;
	}

	public void setEmonth(int emonth) {
		this.emonth = emonth;
	}

	public int getUntilnow() {
		return untilnow;
	}

	public void setUntilnow(int untilnow) {
		this.untilnow = untilnow;
	}
}
