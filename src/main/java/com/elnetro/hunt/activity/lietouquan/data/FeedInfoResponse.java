package com.elnetro.hunt.activity.lietouquan.data;

import java.util.List;

/**
 * feed列表接口的返回数据
 */
public class FeedInfoResponse {

	private int code;

	private String msg;

	private List<FeedInfo> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<FeedInfo> getData() {
		return data;
	}

}
