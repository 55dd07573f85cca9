/*
 * Serializable record of a résumé's job expectations. It holds city, industry, salary and arrival
 * time, each as an id next to a display name, plus position tags and an introduction text.
 */
package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

public class Hope implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * <p>简历期望工作表标识</p>
	 */
	private String hope_id;
	
	/**
	 * <p>工作地点ID</p>
	 */
	private String hope_cityid;
	
	/**
	 * Display name paired with hope_cityid; the two are set separately and nothing here keeps them
	 * matched, so callers update both together.
	 */
	private String hope_cityname;
	
	/**
	 * <p>期望行业ID</p>
	 */
	private String hope_industryid;
	
	private String hope_industryname;
	
	/**
	 * <p>期望薪酬ID</p>
	 */
	private int hope_salaryid;
	
	/**
	 * Name paired with hope_salaryid; that id is an int, unlike the String city and industry ids,
	 * so an unset salary reads as 0 rather than null.
	 */
	private String hope_salaryname;
	
	/**
	 * <p>期望到岗时间ID</p>
	 */
	private int hope_arrivedin_id;
	
	/**
	 * Name paired with hope_arrivedin_id, which like the salary id is a primitive and defaults to
	 * 0.
	 */
	private String hope_arrivedin_name;
	
	/**
	 * <p>期望职位标识</p>
	 */
	private String hope_position_tags;
	
	/**
	 * Free text with no id or name pairing, like hope_position_tags.
	 */
	private String hope_introduction;

	public String getHope_id() {
		return hope_id;
	}

	public void setHope_id(String hope_id) {
		this.hope_id = hope_id;
	}

	public String getHope_cityid() {
		return hope_cityid;
	}

	public void setHope_cityid(String hope_cityid) {
		this.hope_cityid = hope_cityid;
	}

	public String getHope_cityname() {
		return hope_cityname;
	}

	public void setHope_cityname(String hope_cityname) {
		this.hope_cityname = hope_cityname;
	}

	public String getHope_industryid() {
		return hope_industryid;
	}

	public void setHope_industryid(String hope_industryid) {
		this.hope_industryid = hope_industryid;
	}

	public String getHope_industryname() {
		return hope_industryname;
	}

	public void setHope_industryname(String hope_industryname) {
		this.hope_industryname = hope_industryname;
	}

	/**
	 * Returns 0 when never set, because the field is a primitive int.
	 */
	public int getHope_salaryid() {
		return hope_salaryid;
	}

	public void setHope_salaryid(int hope_salaryid) {
		this.hope_salaryid = hope_salaryid;
	}

	public String getHope_salaryname() {
		return hope_salaryname;
	}

	public void setHope_salaryname(String hope_salaryname) {
		this.hope_salaryname = hope_salaryname;
	}

	public int getHope_arrivedin_id() {
		return hope_arrivedin_id;
	}

	public void setHope_arrivedin_id(int hope_arrivedin_id) {
		this.hope_arrivedin_id = hope_arrivedin_id;
	}

	public String getHope_arrivedin_name() {
		return hope_arrivedin_name;
	}

	public void setHope_arrivedin_name(String hope_arrivedin_name) {
		this.hope_arrivedin_name = hope_arrivedin_name;
	}

	public String getHope_position_tags() {
		return hope_position_tags;
	}

	public void setHope_position_tags(String hope_position_tags) {
		this.hope_position_tags = hope_position_tags;
	}

	public String getHope_introduction() {
		return hope_introduction;
	}

	public void setHope_introduction(String hope_introduction) {
		this.hope_introduction = hope_introduction;
	}
	
}
