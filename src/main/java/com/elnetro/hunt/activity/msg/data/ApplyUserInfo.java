package com.elnetro.hunt.activity.msg.data;

import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;

//猎友（好友申请、活跃猎友、搜索结果）实体类
public class ApplyUserInfo {

	private String apply_id;//好友申请id
	private String uid;
	private String name;
	private String avatar;
	private String company;
	private String positionname;
	private String is_apply;//"1"为已申请加为好友
	private HuntInfo h_info;

	public String getApply_id() {
		return apply_id;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCompany() {
		return company;
	}

	public String getPositionname() {
		return positionname;
	}

	public String getIs_apply() {
		return is_apply;
	}

	public void setIs_apply(String is_apply) {
		this.is_apply = is_apply;
	}

	public HuntInfo getH_info() {
		return h_info;
	}
}
