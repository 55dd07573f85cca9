package com.elnetro.hunt.activity.lietouquan.data;

import java.io.Serializable;

/**
 * 图片的数据实体
 */
public class PicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pic_url;//图片地址

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

}
