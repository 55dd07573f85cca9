package com.elnetro.hunt.activity.lietouquan.data;

/**
 * 通知中被评论或被赞的feed
 */
public class NotifyFeed {

	private String feed_id;//FEED id

	private String image;//feed的图片

	private String txt;//feed的文字

	public String getFeed_id() {
		return feed_id;
	}

	public String getImage() {
		return image;
	}

	public String getTxt() {
		return txt;
	}

}
