/*
 * Response carrying the list of the user's reward records alongside the inherited base response
 * fields.
 */
package com.elnetro.hunt.data;

import java.util.List;

/**
 * 查看我的赏金记录返回数据
 */
public class MyRewardRecordResponse extends BaseResponse {
	/**
	 * 赏金记录返回数据
	 * */
	private List<MyRewardRecord> data;

	/**
	 * 赏金记录返回数据
	 * */
	public List<MyRewardRecord> getData() {
		return data;
	}

	/**
	 * 赏金记录返回数据
	 * */
	public void setData(List<MyRewardRecord> data) {
		this.data = data;
	}
}
