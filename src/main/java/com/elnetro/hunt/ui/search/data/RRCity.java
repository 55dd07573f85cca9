package com.elnetro.hunt.ui.search.data;

import java.io.Serializable;

/**
 * 悬赏职位的城市
 */
public class RRCity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cityid;
	private String cityname;

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
}
