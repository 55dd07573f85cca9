/*
 * Serializable value pairing a salary option id with its display name; SalaryItemAdapter matches
 * the id against its key.
 */
package com.elnetro.hunt.ui.search.data;

import java.io.Serializable;

public class Salary implements Serializable {

	private static final long serialVersionUID = 1L;

	private int salaryid;
	private String salaryname;

	public int getSalaryid() {
		return salaryid;
	}

	public void setSalaryid(int salaryid) {
		this.salaryid = salaryid;
	}

	public String getSalaryname() {
		return salaryname;
	}

	public void setSalaryname(String salaryname) {
		this.salaryname = salaryname;
	}
}
