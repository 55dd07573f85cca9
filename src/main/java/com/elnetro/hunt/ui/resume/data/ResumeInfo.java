package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 简历：基本信息、隐私、完整度，以及工作、教育、项目经历和求职意向（get_resume、talent_pool_resume_detail 的 data）
 */
public class ResumeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resumeid;
	private String name;
	private String avatarurl;
	/** 1 男，0 女 */
	private int gender;
	private int birthyear;
	private int birthmonth;
	private int birthday;
	private String email;
	private String mobile;
	/** 开始工作的年份 */
	private int workyear;
	private int workmonth;
	private int edulevel;
	private String edulevelname;
	private int currentstatus;
	private String currentstatusname;
	/** 0 未婚，1 已婚，2 保密 */
	private int marital;
	private int cityid;
	private String cityname;
	/** 关键字 */
	private String labels;
	/** 隐私设置，PrivacyListActivity 的选项序号 */
	private int privacy;
	/** 完整度 */
	private String completeness;
	/** 经历列表：新建的简历是空列表，列表页向其中添加 */
	private List<Work> works = new ArrayList<Work>();
	private List<Education> educations = new ArrayList<Education>();
	private List<Project> projects = new ArrayList<Project>();
	/** 求职意向 */
	private Hope hopes;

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

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getBirthyear() {
		return birthyear;
	}

	public void setBirthyear(int birthyear) {
		this.birthyear = birthyear;
	}

	public int getBirthmonth() {
		return birthmonth;
	}

	public void setBirthmonth(int birthmonth) {
		this.birthmonth = birthmonth;
	}

	public int getBirthday() {
		return birthday;
	}

	public void setBirthday(int birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getWorkyear() {
		return workyear;
	}

	public void setWorkyear(int workyear) {
		this.workyear = workyear;
	}

	public int getWorkmonth() {
		return workmonth;
	}

	public void setWorkmonth(int workmonth) {
		this.workmonth = workmonth;
	}

	public int getEdulevel() {
		return edulevel;
	}

	public void setEdulevel(int edulevel) {
		this.edulevel = edulevel;
	}

	public String getEdulevelname() {
		return edulevelname;
	}

	public void setEdulevelname(String edulevelname) {
		this.edulevelname = edulevelname;
	}

	public int getCurrentstatus() {
		return currentstatus;
	}

	public void setCurrentstatus(int currentstatus) {
		this.currentstatus = currentstatus;
	}

	public String getCurrentstatusname() {
		return currentstatusname;
	}

	public void setCurrentstatusname(String currentstatusname) {
		this.currentstatusname = currentstatusname;
	}

	public int getMarital() {
		return marital;
	}

	public void setMarital(int marital) {
		this.marital = marital;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public int getPrivacy() {
		return privacy;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	public String getCompleteness() {
		return completeness;
	}

	public void setCompleteness(String completeness) {
		this.completeness = completeness;
	}

	public List<Work> getWorks() {
		return works;
	}

	public void setWorks(List<Work> works) {
		this.works = works;
	}

	public List<Education> getEducations() {
		return educations;
	}

	public void setEducations(List<Education> educations) {
		this.educations = educations;
	}

	public List<Project> getProjects() {
		return projects;
	}

	public void setProjects(List<Project> projects) {
		this.projects = projects;
	}

	public Hope getHopes() {
		return hopes;
	}

	public void setHopes(Hope hopes) {
		this.hopes = hopes;
	}
}
