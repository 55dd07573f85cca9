package com.elnetro.hunt.activity.lietouquan.data;

import java.util.List;

/**
 * feed通知接口的返回数据
 */
public class FeedNotifyResponse {

	private int code;

	private String msg;

	private List<FeedNotify> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<FeedNotify> getData() {
		return data;
	}

}
