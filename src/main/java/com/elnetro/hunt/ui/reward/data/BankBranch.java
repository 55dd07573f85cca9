package com.elnetro.hunt.ui.reward.data;

import java.io.Serializable;

/**
 * 开户支行
 */
public class BankBranch implements Serializable {

	private static final long serialVersionUID = 1L;

	private int branch_id;
	private String branch_name;

	public int getBranch_id() {
		return branch_id;
	}

	public String getBranch_name() {
		return branch_name;
	}
}
