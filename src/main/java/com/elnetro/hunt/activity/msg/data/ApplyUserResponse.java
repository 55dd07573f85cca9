package com.elnetro.hunt.activity.msg.data;

import java.util.List;

/**
 * 猎友列表（好友申请、活跃猎友、搜索猎友）的返回数据
 */
public class ApplyUserResponse {

	private int code;

	private String msg;

	private List<ApplyUserInfo> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<ApplyUserInfo> getData() {
		return data;
	}

}
