package com.elnetro.hunt.entity;

import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
	private String id;
	private String name;
	private String avatar;
	private String gender; // 1男 0女 2保密
	private String birthYear;
	private String city;
	private String company;
	private String position;
	private String workYear; // 开始工作的年份
	private String mobile;
	private String email;
	private String qq;
	private String wechat;
	private String linkedin;
	private String linkedin_url;
	private String resumeId;
	private boolean isHunter;
	private HuntInfo huntInfo; // 猎头信息
	private Resume resume;
	private List<Company> companyList; // 成功案例公司
	private String is_friend; // 是否好友
	private String is_apply;
	private String is_wait;
	private String apply_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthYear() {
		return birthYear;
	}

	public void setBirthYear(String birthYear) {
		this.birthYear = birthYear;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getWorkYear() {
		return workYear;
	}

	public void setWorkYear(String workYear) {
		this.workYear = workYear;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getLinkedin() {
		return linkedin;
	}

	public void setLinkedin(String linkedin) {
		this.linkedin = linkedin;
	}

	public String getLinkedin_url() {
		return linkedin_url;
	}

	public void setLinkedin_url(String linkedin_url) {
		this.linkedin_url = linkedin_url;
	}

	public void setResumeId(String resumeId) {
		this.resumeId = resumeId;
	}

	public boolean getIsHunter() {
		return isHunter;
	}

	public void setIsHunter(boolean isHunter) {
		this.isHunter = isHunter;
	}

	public HuntInfo getHuntInfo() {
		return huntInfo;
	}

	public void setHuntInfo(HuntInfo huntInfo) {
		this.huntInfo = huntInfo;
	}

	public Resume getResume() {
		return resume;
	}

	public void setResume(Resume resume) {
		this.resume = resume;
	}

	public List<Company> getCompanyList() {
		return companyList;
	}

	public void setCompanyList(List<Company> companyList) {
		this.companyList = companyList;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getIs_apply() {
		return is_apply;
	}

	public void setIs_apply(String is_apply) {
		this.is_apply = is_apply;
	}

	public String getIs_wait() {
		return is_wait;
	}

	public void setIs_wait(String is_wait) {
		this.is_wait = is_wait;
	}

	public String getApply_id() {
		return apply_id;
	}

	public void setApply_id(String apply_id) {
		this.apply_id = apply_id;
	}

}
