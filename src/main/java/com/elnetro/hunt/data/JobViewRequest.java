/*
 * Request naming the position ids to view, on top of the inherited base request fields.
 */
package com.elnetro.hunt.data;

public class JobViewRequest extends BaseRequest {
	/**
	 * 职位数组
	 * */
	private String[] positionids;

	/**
	 * 职位数组
	 * */
	public String[] getPositionids() {
		return positionids;
	}

	/**
	 * 职位数组
	 * */
	public void setPositionids(String[] positionids) {
		this.positionids = positionids;
	}
}
