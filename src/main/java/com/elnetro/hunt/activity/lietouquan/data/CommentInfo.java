package com.elnetro.hunt.activity.lietouquan.data;

import java.io.Serializable;

/**
 * feed评论的数据实体
 */
public class CommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fc_id;//评论id

	private String user_id;//评论人的user_id

	private String post_name;//评论人名称

	private String avatar_url;//评论人头像

	private String content;//评论内容

	private String reply_to_name;//被回复人名称

	private String reply_user_id;//被回复人的user_id

	private String already_thumbup;//当前用户是否已赞过，"1"为已赞

	private String thumbup_count;//赞的次数

	public String getFc_id() {
		return fc_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getPost_name() {
		return post_name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getContent() {
		return content;
	}

	public String getReply_to_name() {
		return reply_to_name;
	}

	public String getReply_user_id() {
		return reply_user_id;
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
