package com.elnetro.hunt.activity.lietouquan.data;

/**
 * 吐槽评论的数据实体
 */
public class TucaoComment {

	private String comment_id;//评论id

	private String user_name;//评论人名称

	private String avatar_url;//评论人头像

	private String content;//评论内容

	private String reply_user_name;//被回复人名称

	private String already_thumbup;//当前用户是否已赞过，"1"为已赞

	private String thumbup_count;//赞的次数

	public String getComment_id() {
		return comment_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getContent() {
		return content;
	}

	public String getReply_user_name() {
		return reply_user_name;
	}

	public String getAlready_thumbup() {
		return already_thumbup;
	}

	public void setAlready_thumbup(String already_thumbup) {
		this.already_thumbup = already_thumbup;
	}

	public String getThumbup_count() {
		return thumbup_count;
	}

	public void setThumbup_count(String thumbup_count) {
		this.thumbup_count = thumbup_count;
	}

}
