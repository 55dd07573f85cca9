/*
 * Gson target for the city list reply; code and msg come from BaseResponse, the city list from
 * data.
 */
package com.elnetro.hunt.ui.reward.data;

import com.elnetro.hunt.data.BaseResponse;

import java.util.List;

public class RewardCityResponse extends BaseResponse{
	private List<RewardCity> data;

	public List<RewardCity> getData() {
		return data;
	}

	public void setData(List<RewardCity> data) {
		this.data = data;
	}
	
}
