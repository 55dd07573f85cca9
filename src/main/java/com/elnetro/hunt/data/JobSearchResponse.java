/*
 * Carries the list of job search results alongside the fields inherited from the base response.
 */
package com.elnetro.hunt.data;

import java.util.List;

/**
 * 搜索职位返回数据
 */
public class JobSearchResponse extends BaseResponse {
	private List<JobSearchData> data;

	public List<JobSearchData> getData() {
		return data;
	}

	public void setData(List<JobSearchData> data) {
		this.data = data;
	}
}
