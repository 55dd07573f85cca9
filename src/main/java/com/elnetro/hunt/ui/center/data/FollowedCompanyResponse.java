/*
 * Gson target for the followed-companies reply: the inherited code and message, plus a list of
 * FollowedCompany entries in data.
 */
package com.elnetro.hunt.ui.center.data;

import com.elnetro.hunt.data.BaseResponse;

import java.util.List;

public class FollowedCompanyResponse extends BaseResponse {
	private List<FollowedCompany> data;

	public List<FollowedCompany> getData() {
		return data;
	}

	public void setData(List<FollowedCompany> data) {
		this.data = data;
	}
}
