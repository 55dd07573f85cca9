package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

/**
 * 二级职能，属于一个一级职能
 */
public class Positionlevel2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private int positionid;
	private String positionname;
	private int level1id;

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

	public int getLevel1id() {
		return level1id;
	}

	public void setLevel1id(int level1id) {
		this.level1id = level1id;
	}
}
