package com.elnetro.hunt.data;

/**
 * 联系人的一个电话：type 取 EntityType 的值（mobile、hometel…）
 */
public class ContactPhone extends EntityData {

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(String type) {
		this.type = type;
	}
}
