package com.elnetro.hunt.activity.lietouquan.data;

import java.util.List;

/**
 * 吐槽通知接口的返回数据
 */
public class TucaoNotifyResponse {

	private int code;

	private String msg;

	private List<TucaoNotify> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<TucaoNotify> getData() {
		return data;
	}

}
