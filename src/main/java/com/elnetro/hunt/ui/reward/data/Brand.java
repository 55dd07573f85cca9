package com.elnetro.hunt.ui.reward.data;

import java.io.Serializable;

/**
 * 发卡银行
 */
public class Brand implements Serializable {

	private static final long serialVersionUID = 1L;

	private int brand_id;
	private String brand_name;

	public int getBrand_id() {
		return brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}
}
