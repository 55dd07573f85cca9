/*
 * Serializable bean for one job posting, carrying the post, its company, city, pay, perks and
 * reward fields plus a few per-viewer flags. Every field is set and read through plain accessors
 * with no checks or conversions, so values stay exactly as the caller stored them.
 */
package com.elnetro.hunt.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field makes Positions serialized earlier fail to load.
 */
public class Position implements Serializable {
	private String id;
	private String name;
	private String companyId;
	private String companyName;
	private String workyear;
	private String eduLevel;
	/**
	 * Industry is kept both as an object here and as plain text in industryName. The two are set
	 * separately, and nothing keeps them in sync.
	 */
	private Industry industry;
	/**
	 * Stored as text; this class does no date parsing or format check.
	 */
	private String postDate;
	private String cityName;
	private String salaryName;
	private String industryName;
	private String logo;
	private String reward;
	private String hunterName;
	private String level; // 岗位难度
	private String skill;// 技能关键词
	private String description;// 岗位描述
	/**
	 * When non-null, this User is serialized along with the Position, as are the Industry and
	 * Salary fields. Those types must be serializable, or writing the object throws
	 * NotSerializableException.
	 */
	private User publishUser;// HR
	private String welfare;// 福利
	/**
	 * This flag and favorited are strings, not booleans, so callers must compare them against the
	 * exact text the data source uses.
	 */
	private String hasWelfare;// 是否有福利
	/**
	 * Structured pay lives here while salaryName holds a display string. As with the industry
	 * pair, each is set on its own.
	 */
	private Salary salary;// 薪资结构
	private String hunterEnergy; // 猎人能量
	private String favorited;// 是否收藏
	private String sourceType;// 11、接受职位推送 12、转发职位给朋友，取得奖励
	
	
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

	public Industry getIndustry() {
		return industry;
	}

	public void setIndustry(Industry industry) {
		this.industry = industry;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSalaryName() {
		return salaryName;
	}

	public void setSalaryName(String salaryName) {
		this.salaryName = salaryName;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public String getEduLevel() {
		return eduLevel;
	}

	public void setEduLevel(String eduLevel) {
		this.eduLevel = eduLevel;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setHunterName(String hunterName) {
		this.hunterName = hunterName;
	}

	public String getHunterName() {
		return hunterName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public User getPublishUser() {
		return publishUser;
	}

	public void setPublishUser(User publishUser) {
		this.publishUser = publishUser;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getWelfare() {
		return welfare;
	}

	public void setWelfare(String welfare) {
		this.welfare = welfare;
	}

	public String getHasWelfare() {
		return hasWelfare;
	}

	public void setHasWelfare(String hasWelfare) {
		this.hasWelfare = hasWelfare;
	}

	public Salary getSalary() {
		return salary;
	}

	public void setSalary(Salary salary) {
		this.salary = salary;
	}

	public String getHunterEnergy() {
		return hunterEnergy;
	}

	public void setHunterEnergy(String hunterEnergy) {
		this.hunterEnergy = hunterEnergy;
	}

	public String getFavorited() {
		return favorited;
	}

	public void setFavorited(String favorited) {
		this.favorited = favorited;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

}
