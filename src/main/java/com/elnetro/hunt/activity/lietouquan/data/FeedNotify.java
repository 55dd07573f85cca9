package com.elnetro.hunt.activity.lietouquan.data;

/**
 * feed通知的数据实体
 */
public class FeedNotify {

	private String push_id;//通知id，查看历史通知时作为min_push_id

	private String content;//通知内容

	private String created_at;//创建时间

	private PostUserInfo post_user_info;

	private NotifyFeed feed_info;

	public String getPush_id() {
		return push_id;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public PostUserInfo getPost_user_info() {
		return post_user_info;
	}

	public NotifyFeed getFeed_info() {
		return feed_info;
	}

}
