/*
 * Carries one recommendation record from the recommend-list reply: who was recommended for which
 * position, details of the position and its company, and the record's status. Gson fills each
 * field from the JSON key of the same name in each list element. Every value except outofdate,
 * stage_index and video stays a raw string, so dates, salary, reward and tags are not parsed or
 * checked here. It implements Serializable so an instance can be written and read with Java
 * serialization.
 */
package com.elnetro.hunt.ui.center.data;

import java.io.Serializable;

public class RecommendJobData implements Serializable {
	/**
	 * Fixed serialization version: while it stays unchanged, adding or removing fields still reads
	 * older serialized data, and changing it makes such data fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Gson also accepts a JSON number for a String field and stores its text, so ids arrive here
	 * as strings either way.
	 */
	private String recommendid;
	private String positionid;
	private String targetname;
	private String targetemail;
	private String targetmobile;
	private String recommendtype;
	private String comment;
	private String name;
	private String description;
	private String tags;
	private String positionlocation;
	private String postdate;
	private String expiredate;
	private String reward;
	private String recommenddate;
	/**
	 * status and readable_status are filled independently from their own keys, and nothing in this
	 * class keeps them consistent.
	 */
	private String status;
	private String readable_status;
	private String companyid;
	private String companyname;
	private String cityname;
	private String industry;
	private String salary;
	private String logo;
	private String mobile;
	private String qrcodeurl;
	/**
	 * Read as a JSON integer; an absent key leaves 0, and a non-integer value makes fromJson
	 * throw, which RecommendRecordAsyncTask reports as a failure message.
	 */
	private int outofdate;
	private String introducereason;
	private String targetreason;
	/**
	 * Parsed from a nested object; null when the key is absent or null. Java-serializing an
	 * instance with a non-null video needs VideoInterview to be serializable too.
	 */
	private VideoInterview video;
	/**
	 * Like outofdate, defaults to 0 when missing, so a sent 0 cannot be told apart from an absent
	 * key.
	 */
	private int stage_index;
	
	
	
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getTargetmobile() {
		return targetmobile;
	}
	public void setTargetmobile(String targetmobile) {
		this.targetmobile = targetmobile;
	}
	public String getTargetname() {
		return targetname;
	}
	public void setTargetname(String targetname) {
		this.targetname = targetname;
	}
	public String getRecommenddate() {
		return recommenddate;
	}
	public void setRecommenddate(String recommenddate) {
		this.recommenddate = recommenddate;
	}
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getCompanyid() {
		return companyid;
	}
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
	public String getExpiredate() {
		return expiredate;
	}
	public void setExpiredate(String expiredate) {
		this.expiredate = expiredate;
	}
	public String getIntroducereason() {
		return introducereason;
	}
	public void setIntroducereason(String introducereason) {
		this.introducereason = introducereason;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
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
	public String getIndustry() {
		return industry;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public String getSalary() {
		return salary;
	}
	public void setSalary(String salary) {
		this.salary = salary;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public String getQrcodeurl() {
		return qrcodeurl;
	}
	public void setQrcodeurl(String qrcodeurl) {
		this.qrcodeurl = qrcodeurl;
	}
	
	
	public String getRecommendtype() {
		return recommendtype;
	}
	
	
	public void setRecommendtype(String recommendtype) {
		this.recommendtype = recommendtype;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTargetemail() {
		return targetemail;
	}
	public void setTargetemail(String targetemail) {
		this.targetemail = targetemail;
	}
	public String getTargetreason() {
		return targetreason;
	}
	public void setTargetreason(String targetreason) {
		this.targetreason = targetreason;
	}
	public VideoInterview getVideo() {
		return video;
	}
	public void setVideo(VideoInterview video) {
		this.video = video;
	}
	public int getOutofdate() {
		return outofdate;
	}
	/**
	 * Stores the value as given; no range is enforced here.
	 */
	public void setOutofdate(int out) {
		this.outofdate = out;
	}
	
	public String getRecommendid() {
		return recommendid;
	}
	
	public void setRecommendid(String recommendid) {
		this.recommendid = recommendid;
	}
	
	public String getComment() {
		return comment;
	}
	
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getReadable_status() {
		return readable_status;
	}
	public void setReadable_status(String readable_status) {
		this.readable_status = readable_status;
	}
	public int getStage_index() {
		return stage_index;
	}
	public void setStage_index(int stage_index) {
		this.stage_index = stage_index;
	}
	
	
}
