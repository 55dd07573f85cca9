/*
 * Gson target for the recommendations reply: the inherited code and message, plus a list of
 * RecommendJobData entries in data.
 */
package com.elnetro.hunt.ui.center.data;

import com.elnetro.hunt.data.BaseResponse;

import java.util.List;

public class RecommendJobResponse extends BaseResponse {
	private List<RecommendJobData> data;

	public List<RecommendJobData> getData() {
		return data;
	}

	public void setData(List<RecommendJobData> data) {
		this.data = data;
	}
}
