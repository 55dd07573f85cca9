/*
 * Plain data holder for one bank account record used by the reward screens, filled by Gson from
 * the server's data object in GetAccountInfoAsyncTask. Gson matches JSON keys straight to these
 * snake_case field names, so renaming a field silently leaves it unset after parsing. Display
 * names and numeric ids for branch, city, province and brand sit side by side, and the branch id
 * is what the create and update card tasks send back.
 */
package com.elnetro.hunt.ui.reward.data;

public class RewardAccount {
	/**
	 * Kept as a String, unlike the int bank ids, because GetAccountInfoAsyncTask and
	 * MyRewardUpdateCardAsyncTask pass it on as a form value unchanged.
	 */
	private String account_id;
	private String account_name;
	private String account_mobile;
	private String account_number;
	/**
	 * Held as the raw text from the server; nothing here parses it into a date.
	 */
	private String account_created_at;
	private String bank_branch_name;
	private String bank_city_name;
	private String bank_province_name;
	private String bank_brand_name;
	/**
	 * The int ids default to 0 when the key is absent from the JSON, so 0 cannot be told apart
	 * from a missing value.
	 */
	private int bank_branch_id;
	private int bank_province_id;
	private int bank_city_id;
	private int bank_brand_id;
	public String getAccount_id() {
		return account_id;
	}
	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	public String getAccount_name() {
		return account_name;
	}
	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}
	public String getAccount_mobile() {
		return account_mobile;
	}
	public void setAccount_mobile(String account_mobile) {
		this.account_mobile = account_mobile;
	}
	public String getAccount_number() {
		return account_number;
	}
	public void setAccount_number(String account_number) {
		this.account_number = account_number;
	}
	public String getAccount_created_at() {
		return account_created_at;
	}
	public void setAccount_created_at(String account_created_at) {
		this.account_created_at = account_created_at;
	}
	public int getBank_branch_id() {
		return bank_branch_id;
	}
	public void setBank_branch_id(int bank_branch_id) {
		this.bank_branch_id = bank_branch_id;
	}
	public String getBank_branch_name() {
		return bank_branch_name;
	}
	public void setBank_branch_name(String bank_branch_name) {
		this.bank_branch_name = bank_branch_name;
	}
	public int getBank_province_id() {
		return bank_province_id;
	}
	public void setBank_province_id(int bank_province_id) {
		this.bank_province_id = bank_province_id;
	}
	public String getBank_province_name() {
		return bank_province_name;
	}
	public void setBank_province_name(String bank_province_name) {
		this.bank_province_name = bank_province_name;
	}
	public int getBank_city_id() {
		return bank_city_id;
	}
	public void setBank_city_id(int bank_city_id) {
		this.bank_city_id = bank_city_id;
	}
	public String getBank_city_name() {
		return bank_city_name;
	}
	public void setBank_city_name(String bank_city_name) {
		this.bank_city_name = bank_city_name;
	}
	public int getBank_brand_id() {
		return bank_brand_id;
	}
	public void setBank_brand_id(int bank_brand_id) {
		this.bank_brand_id = bank_brand_id;
	}
	public String getBank_brand_name() {
		return bank_brand_name;
	}
	public void setBank_brand_name(String bank_brand_name) {
		this.bank_brand_name = bank_brand_name;
	}
}
