package com.elnetro.hunt.entity;

import java.io.Serializable;
import java.util.List;

public class Resume implements Serializable {
	private String id;
	private String userId;
	private String avatar;
	private String name;
	private String gender;
	private String birthyear;
	private String city;
	private String company;
	private String position;
	private String workyear;
	private String edulevelName; // 最高学历
	private String completeness; // 完整度
	private String bio; // 个人简介
	private String bioId;
	private List<Skill> skills;
	private List<WorkExperience> workExperiences;
	private List<Education> educations;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthyear(String birthyear) {
		this.birthyear = birthyear;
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

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getEdulevelName() {
		return edulevelName;
	}

	public void setEdulevelName(String edulevelName) {
		this.edulevelName = edulevelName;
	}

	public void setCompleteness(String completeness) {
		this.completeness = completeness;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getBioId() {
		return bioId;
	}

	public void setBioId(String bioId) {
		this.bioId = bioId;
	}

	public List<Skill> getSkills() {
		return skills;
	}

	public void setSkills(List<Skill> skills) {
		this.skills = skills;
	}

	public List<WorkExperience> getWorkExperiences() {
		return workExperiences;
	}

	public void setWorkExperiences(List<WorkExperience> workExperiences) {
		this.workExperiences = workExperiences;
	}

	public List<Education> getEducations() {
		return educations;
	}

	public void setEducations(List<Education> educations) {
		this.educations = educations;
	}

}
