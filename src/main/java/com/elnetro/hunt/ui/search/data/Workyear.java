/*
 * Serializable value pairing a workyear option id with the label WorkyearItemAdapter shows,
 * checking the id against its key.
 */
package com.elnetro.hunt.ui.search.data;

import java.io.Serializable;

public class Workyear implements Serializable {

	private static final long serialVersionUID = 1L;

	private int workyearid;
	private String levelname;

	public int getWorkyearid() {
		return workyearid;
	}

	public void setWorkyearid(int workyearid) {
		this.workyearid = workyearid;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
}
