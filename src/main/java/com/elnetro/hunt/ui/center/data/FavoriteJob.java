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

	public String getName() {
		return name;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getCityname() {
		return cityname;
	}

	public String getSalary() {
		return salary;
	}

	public String getReward() {
		return reward;
	}

	public int getOutofdate() {
		return outofdate;
	}
}
