package com.elnetro.hunt.data;

/**
 * 一条提现记录
 */
public class MyRewardRecord {

	private String datetime;
	private String gold;
	private String status;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
