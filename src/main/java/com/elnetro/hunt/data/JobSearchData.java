package com.elnetro.hunt.data;

import java.io.Serializable;

/**
 * 职位详情
 */
public class JobSearchData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String positionid;
	private String name;
	private String companyid;
	private String companyname;
	private String cityname;
	private String description;
	private String edulevel;
	private int favorited;
	private String introducereason;
	private String people_num;
	private String positionlocation;
	private String postdate;
	private String qrcodeurl;
	private String reward;
	private String salary;
	private String workyear;
	private String video_q1;
	private String video_q2;
	private String video_q3;
	private long local_updatetime;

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

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEdulevel() {
		return edulevel;
	}

	public void setEdulevel(String edulevel) {
		this.edulevel = edulevel;
	}

	public int getFavorited() {
		return favorited;
	}

	public void setFavorited(int favorited) {
		this.favorited = favorited;
	}

	public String getIntroducereason() {
		return introducereason;
	}

	public void setIntroducereason(String introducereason) {
		this.introducereason = introducereason;
	}

	public String getPeople_num() {
		return people_num;
	}

	public String getPositionlocation() {
		return positionlocation;
	}

	public void setPositionlocation(String positionlocation) {
		this.positionlocation = positionlocation;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public String getQrcodeurl() {
		return qrcodeurl;
	}

	public void setQrcodeurl(String qrcodeurl) {
		this.qrcodeurl = qrcodeurl;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getVideo_q1() {
		return video_q1;
	}

	public String getVideo_q2() {
		return video_q2;
	}

	public String getVideo_q3() {
		return video_q3;
	}

	public long getLocal_updatetime() {
		return local_updatetime;
	}

	public void setLocal_updatetime(long local_updatetime) {
		this.local_updatetime = local_updatetime;
	}
}
