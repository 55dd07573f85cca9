package com.elnetro.hunt.data;

/**
 * 发布过的职位请求：公司、职位、悬赏
 */
public class PostJobRequestData {

	private String company;
	private String position;
	private String reward;

	public String getCompany() {
		return company;
	}

	public String getPosition() {
		return position;
	}

	public String getReward() {
		return reward;
	}
}
