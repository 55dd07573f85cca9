package com.elnetro.hunt.activity.lietouquan.data;

/**
 * 通讯录联系人的数据实体
 */
public class RecommentContacts {

	private String avatar;//头像

	private String company;//公司

	private String contactId;//联系人id

	private String isRegister;//"1"为已注册，"0"为未注册

	private String isWait;

	private String name;//名称

	private String position;//职位

	private String userId;//已注册联系人的uid

	private String isApply;//1表示已申请加入，0和缺省为未申请

	private String mobile;//手机号

	private String isVip;//"1"为VIP

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(String isRegister) {
		this.isRegister = isRegister;
	}

	public void setIsWait(String isWait) {
		this.isWait = isWait;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsApply() {
		return isApply;
	}

	public void setIsApply(String isApply) {
		this.isApply = isApply;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

}
