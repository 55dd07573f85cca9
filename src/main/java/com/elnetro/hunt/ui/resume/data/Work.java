/*
 * Serializable record of one work-history entry: company name, current position and industry each
 * as an int id next to a name, department, jd text, start and end year and month, and an untilnow
 * flag. WorkListAdapter reads only compname, the four date fields and untilnow to draw a row.
 */
package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

public class Work implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the position and industry ids, the entry's own id is a String, so an unset value is
	 * null.
	 */
	private String workid;
	private String compname;
	/**
	 * Position id kept next to nowpositionname; both are set separately and nothing keeps them
	 * matched.
	 */
	private int nowposition;
	private String nowpositionname;
	private int nowindustry;
	private String nowindustryname;
	/**
	 * Start and end dates are four separate ints that WorkListAdapter prints as given, so month 3
	 * shows as 3 with no padding and an unset field shows as 0; nothing checks that the end comes
	 * after the start.
	 */
	private int syear;
	private int smonth;
	private int eyear;
	private int emonth;
	private String department;
	private String jd;
	/**
	 * Ongoing-job flag: WorkListAdapter treats exactly 1 as ongoing and shows 今 in place of eyear
	 * and emonth, while 0, the default, or any other value shows the stored end date.
	 */
	private int untilnow;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	public String getCompname() {
		return compname;
	}

	public void setCompname(String compname) {
		this.compname = compname;
	}

	public int getNowposition() {
		return nowposition;
	}

	public void setNowposition(int nowposition) {
		this.nowposition = nowposition;
	}

	public String getNowpositionname() {
		return nowpositionname;
	}

	public void setNowpositionname(String nowpositionname) {
		this.nowpositionname = nowpositionname;
	}

	public int getNowindustry() {
		return nowindustry;
	}

	public void setNowindustry(int nowindustry) {
		this.nowindustry = nowindustry;
	}

	public String getNowindustryname() {
		return nowindustryname;
	}

	public void setNowindustryname(String nowindustryname) {
		this.nowindustryname = nowindustryname;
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

	public String getDepartment() {
		return department;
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

	public int getUntilnow() {
		return untilnow;
	}

	public void setUntilnow(int untilnow) {
		this.untilnow = untilnow;
	}

}
