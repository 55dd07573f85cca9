/*
 * Plain data holder that HDetailAsyncTask fills with Gson from the "data" object of the detail
 * reply, so each field name must match its JSON key exactly, because Gson maps keys to fields by
 * name. It holds a name, an id number, a photo URL, three numbered position slots and the
 * industries. Each position slot pairs an int id with a display name. Industries are kept as two
 * single strings rather than lists. Keys missing from the JSON leave the int ids at 0 and the
 * strings null.
 */
package com.elnetro.hunt.ui.platformh.data;

public class Hinfo {
	private String name;
	private String id_number;
	private String photo_url;
	/**
	 * Filled from the JSON as an int, whereas the apply and update tasks send position ids as
	 * strings split from a comma list.
	 */
	private int expert_position_id1;
	private String expert_position_name1;
	private int expert_position_id2;
	private String expert_position_name2;
	private int expert_position_id3;
	private String expert_position_name3;
	/**
	 * One string for all industries, sent unchanged by the apply and update tasks.
	 */
	private String expert_industry_ids;
	private String expert_industry_names;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId_number() {
		return id_number;
	}
	public void setId_number(String id_number) {
		this.id_number = id_number;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public int getExpert_position_id1() {
		return expert_position_id1;
	}
	public void setExpert_position_id1(int expert_position_id1) {
		this.expert_position_id1 = expert_position_id1;
	}
	public String getExpert_position_name1() {
		return expert_position_name1;
	}
	public void setExpert_position_name1(String expert_position_name1) {
		this.expert_position_name1 = expert_position_name1;
	}
	public int getExpert_position_id2() {
		return expert_position_id2;
	}
	public void setExpert_position_id2(int expert_position_id2) {
		this.expert_position_id2 = expert_position_id2;
	}
	public String getExpert_position_name2() {
		return expert_position_name2;
	}
	public void setExpert_position_name2(String expert_position_name2) {
		this.expert_position_name2 = expert_position_name2;
	}
	public String getExpert_industry_ids() {
		return expert_industry_ids;
	}
	public void setExpert_industry_ids(String expert_industry_ids) {
		this.expert_industry_ids = expert_industry_ids;
	}
	public String getExpert_industry_names() {
		return expert_industry_names;
	}
	public void setExpert_industry_names(String expert_industry_names) {
		this.expert_industry_names = expert_industry_names;
	}
	public int getExpert_position_id3() {
		return expert_position_id3;
	}
	public void setExpert_position_id3(int expert_position_id3) {
		this.expert_position_id3 = expert_position_id3;
	}
	public String getExpert_position_name3() {
		return expert_position_name3;
	}
	public void setExpert_position_name3(String expert_position_name3) {
		this.expert_position_name3 = expert_position_name3;
	}
	

}
