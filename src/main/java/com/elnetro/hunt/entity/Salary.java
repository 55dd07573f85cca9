package com.elnetro.hunt.entity;

import java.io.Serializable;

public class Salary implements Serializable {
	private String id;
	private String name;
	private String salaryMin; // 月薪下限
	private String salaryMax; // 月薪上限，0为不限

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSalaryMin() {
		return salaryMin;
	}

	public void setSalaryMin(String salaryMin) {
		this.salaryMin = salaryMin;
	}

	public String getSalaryMax() {
		return salaryMax;
	}

	public void setSalaryMax(String salaryMax) {
		this.salaryMax = salaryMax;
	}

}
