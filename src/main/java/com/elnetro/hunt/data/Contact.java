package com.elnetro.hunt.data;

import java.util.List;

/**
 * 通讯录联系人：推荐时填入被推荐人的资料
 */
public class Contact {

	private String name;
	private List<ContactPhone> phones;
	private String company;
	private String position;
	private String address;
	private String email;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ContactPhone> getPhones() {
		return phones;
	}

	public void setPhones(List<ContactPhone> phones) {
		this.phones = phones;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
