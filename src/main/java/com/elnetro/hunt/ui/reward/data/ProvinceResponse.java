package com.elnetro.hunt.ui.reward.data;

import com.elnetro.hunt.data.BaseResponse;

import java.util.List;

/**
 * 省份列表（bank_province）
 */
public class ProvinceResponse extends BaseResponse {

	private List<Province> data;

	public List<Province> getData() {
		return data;
	}

	public void setData(List<Province> data) {
		this.data = data;
	}
}
