package com.elnetro.hunt.activity.lietouquan.data;

import java.io.Serializable;

/**
 * 发表人信息的数据实体
 */
public class PostUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;//发表人名称

	private String avatar;//头像

	private String company;//公司

	private String position;//职位

	private String is_vip;//"1"为VIP

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCompany() {
		return company;
	}

	public String getPosition() {
		return position;
	}

	public String getIs_vip() {
		return is_vip;
	}

}
