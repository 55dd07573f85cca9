package com.elnetro.hunt.data;

/**
 * 服务器返回的公共部分：code 为 0 表示成功，否则 msg 是错误信息
 */
public class BaseResponse {

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
