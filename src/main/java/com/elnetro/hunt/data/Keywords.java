package com.elnetro.hunt.data;

/**
 * 关键字（热词、搜索历史）
 */
public class Keywords {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
