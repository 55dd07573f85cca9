package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

/**
 * 三级职能，属于一个二级职能
 */
public class Positionlevel3 implements Serializable {

	private static final long serialVersionUID = 1L;

	private int positionid;
	private String positionname;
	private int level2id;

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

	public int getLevel2id() {
		return level2id;
	}

	public void setLevel2id(int level2id) {
		this.level2id = level2id;
	}
}
