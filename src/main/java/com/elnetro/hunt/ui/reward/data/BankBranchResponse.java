package com.elnetro.hunt.ui.reward.data;

import com.elnetro.hunt.data.BaseResponse;

import java.util.List;

/**
 * 支行列表（bank_branch）
 */
public class BankBranchResponse extends BaseResponse {

	private List<BankBranch> data;

	public List<BankBranch> getData() {
		return data;
	}

	public void setData(List<BankBranch> data) {
		this.data = data;
	}
}
