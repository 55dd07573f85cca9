package com.elnetro.hunt.ui.message.data;

/**
 * 一条消息；咨询回复另带咨询的职位和问题
 */
public class MyMsg {

	private String title;
	private String content;
	private String created_at;
	private String question;
	private String position_name;
	private String position_company_name;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getQuestion() {
		return question;
	}

	public String getPosition_name() {
		return position_name;
	}

	public String getPosition_company_name() {
		return position_company_name;
	}
}
