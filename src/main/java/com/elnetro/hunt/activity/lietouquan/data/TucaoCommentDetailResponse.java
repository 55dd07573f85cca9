package com.elnetro.hunt.activity.lietouquan.data;

/**
 * 吐槽详情接口的返回数据
 */
public class TucaoCommentDetailResponse {

	private int code;

	private String msg;

	private TucaoCommentDetail data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public TucaoCommentDetail getData() {
		return data;
	}

}
