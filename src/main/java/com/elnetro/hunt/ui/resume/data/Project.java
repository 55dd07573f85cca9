package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

/**
 * 项目经历（get_resume 的 projects 一项）
 */
public class Project implements Serializable {

	private static final long serialVersionUID = 1L;

	private String projid;
	private String projname;
	private String projcompname;
	private String projtitle;
	private String projdesc;
	private int syear;
	private int smonth;
	private int eyear;
	private int emonth;
	/** 1：至今 */
	private int untilnow;

	public String getProjid() {
		return projid;
	}

	public void setProjid(String projid) {
		this.projid = projid;
	}

	public String getProjname() {
		return projname;
	}

	public void setProjname(String projname) {
		this.projname = projname;
	}

	public String getProjcompname() {
		return projcompname;
	}

	public void setProjcompname(String projcompname) {
		this.projcompname = projcompname;
	}

	public String getProjtitle() {
		return projtitle;
	}

	public void setProjtitle(String projtitle) {
		this.projtitle = projtitle;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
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
