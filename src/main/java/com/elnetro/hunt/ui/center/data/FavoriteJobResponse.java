/*
 * Gson target for the favorites reply: the inherited code and message, plus a list of FavoriteJob
 * entries in data.
 */
package com.elnetro.hunt.ui.center.data;

import com.elnetro.hunt.data.BaseResponse;

import java.util.List;

public class FavoriteJobResponse extends BaseResponse {
	private List<FavoriteJob> data;

	public List<FavoriteJob> getData() {
		return data;
	}

	public void setData(List<FavoriteJob> data) {
		this.data = data;
	}
}
