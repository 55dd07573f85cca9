/*
 * Adapts bank branches to option rows. Each row shows the branch name, and the check image appears
 * only on the branch whose id matches the id passed to the constructor. Inflated rows are
 * recycled, and their child views are cached in a ViewHorlder stored as the view tag.
 */
package com.elnetro.hunt.ui.reward.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.reward.data.BankBranch;

import java.util.List;

public class BankBranchAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<BankBranch> list;
	
	/**
	 * The id to mark as selected. If no branch has this id, no check image is shown.
	 */
	private int branch_id;

	public BankBranchAdapter(LayoutInflater inflater, List<BankBranch> list, int branch_id) {
		this.inflater = inflater;
		this.list = list;
		this.branch_id = branch_id;
	}

	@Override
	public int getCount() {
		// The list must be non-null, or this throws NullPointerException.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorlder viewHorlder;
		// A new row is inflated only when there is no recycled view. Otherwise the cached holder
		// avoids repeated findViewById calls.
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		BankBranch bankBranch = list.get(position);
		viewHorlder.text.setText(bankBranch.getBranch_name());
		// Both branches set visibility because a recycled row keeps its old state. For example,
		// with branch_id 5, a row that showed branch 5 and is reused for branch 7 must hide its
		// check.
		if(branch_id == bankBranch.getBranch_id()){
			viewHorlder.image.setVisibility(View.VISIBLE);
		}else{
			viewHorlder.image.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHorlder {
		TextView text;
		ImageView image;
	}

}
