package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

/**
 * 学历
 */
public class Educationlevel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int levelid;
	private String levelname;

	public int getLevelid() {
		return levelid;
	}

	public void setLevelid(int levelid) {
		this.levelid = levelid;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
}
