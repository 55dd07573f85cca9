package com.elnetro.hunt.activity.msg.data;

import java.util.List;

/**
 * 好友列表接口的返回数据
 */
public class RosterListReponse {

	private int code;

	private String msg;

	private List<UserInfo> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<UserInfo> getData() {
		return data;
	}

}
