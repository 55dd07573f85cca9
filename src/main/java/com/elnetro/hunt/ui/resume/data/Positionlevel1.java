package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

/**
 * 一级职能
 */
public class Positionlevel1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private int positionid;
	private String positionname;

	public int getPositionid() {
		return positionid;
	}

	public void setPositionid(int positionid) {
		this.positionid = positionid;
	}

	public String getPositionname() {
		return positionname;
	}

	public void setPositionname(String positionname) {
		this.positionname = positionname;
	}
}
