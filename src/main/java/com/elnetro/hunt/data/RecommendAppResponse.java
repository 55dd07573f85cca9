package com.elnetro.hunt.data;

import java.util.List;

/**
 * 推荐应用列表的返回
 */
public class RecommendAppResponse extends BaseResponse {

	private List<AppInfo> data;

	public List<AppInfo> getData() {
		return data;
	}
}
