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

	public String getIncome() {
		return income;
	}

	public String getCredit() {
		return credit;
	}

	public RewardAccount getAccount() {
		return account;
	}
}
