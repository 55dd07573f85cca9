package com.elnetro.hunt.ui.reward.data;

import java.io.Serializable;

/**
 * 开户省份
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;

	private int province_id;
	private String province_name;

	public int getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}
}
