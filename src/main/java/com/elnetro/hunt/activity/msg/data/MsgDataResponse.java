package com.elnetro.hunt.activity.msg.data;

import java.util.List;

/**
 * 消息列表接口的返回数据
 */
public class MsgDataResponse {

	private int code;

	private String msg;

	private List<MsgData> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<MsgData> getData() {
		return data;
	}

}
