package com.elnetro.hunt.data;

import java.util.List;

/**
 * 职位列表返回数据
 */
public class PositionInfoResponse extends BaseResponse {

	private List<PositionInfo> data;

	public List<PositionInfo> getData() {
		return data;
	}

	public void setData(List<PositionInfo> data) {
		this.data = data;
	}
}
