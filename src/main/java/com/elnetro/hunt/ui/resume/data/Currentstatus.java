package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

/**
 * 求职状态
 */
public class Currentstatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private int statusid;
	private String statusname;

	public int getStatusid() {
		return statusid;
	}

	public void setStatusid(int statusid) {
		this.statusid = statusid;
	}

	public String getStatusname() {
		return statusname;
	}

	public void setStatusname(String statusname) {
		this.statusname = statusname;
	}
}
