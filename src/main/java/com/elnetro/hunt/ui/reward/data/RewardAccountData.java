package com.elnetro.hunt.ui.reward.data;

/**
 * 奖金帐户：余额、收入、信用和提现的银行卡（没有时为空）
 */
public class RewardAccountData {

	private String balance;
	private String income;
	private String credit;
	private RewardAccount account;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public RewardAccount getAccount() {
		return account;
	}

	public void setAccount(RewardAccount account) {
		this.account = account;
	}
}
