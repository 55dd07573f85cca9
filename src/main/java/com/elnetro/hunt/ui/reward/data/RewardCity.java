package com.elnetro.hunt.ui.reward.data;

import java.io.Serializable;

/**
 * 开户城市
 */
public class RewardCity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int city_id;
	private String city_name;

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
}
