package com.elnetro.hunt.ui.center.data;

/**
 * 我收藏的职位（my_favorite）；outofdate 为 1 时职位已过期
 */
public class FavoriteJob {

	private String positionid;
	private String name;
	private String companyname;
	private String cityname;
	private String salary;
	private String reward;
	private int outofdate;

	public String getPositionid() {
		return positionid;
	}

	public void setPositionid(String positionid) {
		this.positionid = positionid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public int getOutofdate() {
		return outofdate;
	}

	public void setOutofdate(int outofdate) {
		this.outofdate = outofdate;
	}
}
