package com.elnetro.hunt.ui.talentpool.data;

import java.io.Serializable;

/**
 * 人才库中的一份简历
 */
public class ResumeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resumeid;
	private String name;
	private String cityname;
	private String workyear;
	private String nowcompany;
	private String nowposition;
	private String match_percent;

	public String getResumeid() {
		return resumeid;
	}

	public void setResumeid(String resumeid) {
		this.resumeid = resumeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getNowcompany() {
		return nowcompany;
	}

	public void setNowcompany(String nowcompany) {
		this.nowcompany = nowcompany;
	}

	public String getNowposition() {
		return nowposition;
	}

	public void setNowposition(String nowposition) {
		this.nowposition = nowposition;
	}

	public String getMatch_percent() {
		return match_percent;
	}

	public void setMatch_percent(String match_percent) {
		this.match_percent = match_percent;
	}
}
