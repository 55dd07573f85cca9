package com.elnetro.hunt.ui.reward.data;

import com.elnetro.hunt.data.BaseResponse;

import java.util.List;

/**
 * 发卡银行列表（bank_brand）
 */
public class BrandResponse extends BaseResponse {

	private List<Brand> data;

	public List<Brand> getData() {
		return data;
	}

	public void setData(List<Brand> data) {
		this.data = data;
	}
}
