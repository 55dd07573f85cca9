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

	public String getCity_name() {
		return city_name;
	}
}
