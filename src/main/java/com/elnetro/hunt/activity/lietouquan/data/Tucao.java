package com.elnetro.hunt.activity.lietouquan.data;

import java.io.Serializable;
import java.util.List;

/**
 * 吐槽的数据实体
 */
public class Tucao implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tc_id;//吐槽id

	private String user_id;//发表人的user_id

	private String content;//吐槽内容

	private String at;//@对象

	private int color_key;//背景颜色

	private int already_thumbup;//当前用户是否已赞过

	private int thumbup_count;//赞的次数

	private int comment_count;//评论次数

	private String created_at;//创建时间

	private List<PicInfo> pics;

	private String pic_url;//吐槽通知中的图片

	public String getTc_id() {
		return tc_id;
	}

	public void setTc_id(String tc_id) {
		this.tc_id = tc_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public void setColor_key(int color_key) {
		this.color_key = color_key;
	}

	public int getAlready_thumbup() {
		return already_thumbup;
	}

	public void setAlready_thumbup(int already_thumbup) {
		this.already_thumbup = already_thumbup;
	}

	public int getThumbup_count() {
		return thumbup_count;
	}

	public void setThumbup_count(int thumbup_count) {
		this.thumbup_count = thumbup_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public List<PicInfo> getPics() {
		return pics;
	}

	public void setPics(List<PicInfo> pics) {
		this.pics = pics;
	}

	public String getPic_url() {
		return pic_url;
	}

}
