package com.elnetro.hunt.ui.center.data;

import java.io.Serializable;

/**
 * 推荐记录附带的视频面试
 */
public class VideoInterview implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cc_videoid;
	private String created_at;
	private String duration;
	private String imageurl;
	private String status;

	public String getCc_videoid() {
		return cc_videoid;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getDuration() {
		return duration;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getStatus() {
		return status;
	}
}
