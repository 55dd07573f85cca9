/*
 * Serializable pair of an arrival-time option's numeric id and display name, the type held in
 * PublicData's arrivedinrange list.
 */
package com.elnetro.hunt.ui.resume.data;

import java.io.Serializable;

/**
 *　[期望到岗时间]
 */
public class Arrivedinrange implements Serializable{
	/**
	 * A fixed version id keeps saved instances readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 *<p>到岗时间ID</p>
	 */
	private int arrivedinid;
	/**
	 *<p>到岗时间名称</p>
	 */
	private String arrivedinname;
	public int getArrivedinid() {
		return arrivedinid;
	}
	public void setArrivedinid(int arrivedinid) {
		this.arrivedinid = arrivedinid;
	}
	public String getArrivedinname() {
		return arrivedinname;
	}
	public void setArrivedinname(String arrivedinname) {
		this.arrivedinname = arrivedinname;
	}
	
	

}
