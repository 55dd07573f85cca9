/*
 * Adapts a list of Reward entries for a list view: each row shows the reward's name, and a check
 * icon appears only on rows whose id equals that of the reward set through setSelectedReward.
 */
package com.elnetro.hunt.activity.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.entity.Reward;

import java.util.List;

public class SelectRewardAdapter extends BaseAdapter{
	
	/**
	 * Kept as the caller's own list, not a copy, so getCount and getView see later changes to it.
	 */
	private List<Reward> rewards;
	private Reward selectedReward;
	private LayoutInflater layoutInflater;
	
	public SelectRewardAdapter(Context context , List<Reward> rewards){
		layoutInflater = LayoutInflater.from(context);
		this.rewards = rewards;
		
	}

	@Override
	public int getCount() {
		return rewards.size();
	}

	@Override
	public Object getItem(int position) {
		return rewards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows already carry a ViewHolder tag; only a brand-new row is inflated and
		// tagged, which spares repeated findViewById calls.
		if(null==convertView){
			convertView = layoutInflater.inflate(R.layout.select_list_item2, null);
			ViewHolder holder = new ViewHolder();
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_select_list_text);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_select_list_icon);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Reward reward = rewards.get(position);
		holder.tvText.setText(reward.getName());
        // Comparison is by id, so a different Reward object with the same id still gets the check
        // icon; with no selection every icon is hidden.
        if(selectedReward!=null&&reward.getId().equals(selectedReward.getId())){
            holder.ivIcon.setVisibility(View.VISIBLE);
        }else{
        	holder.ivIcon.setVisibility(View.GONE);
        }
		return convertView;
	}
	
	private class ViewHolder{
		TextView tvText;
		ImageView ivIcon;
	}
	
	public void setSelectedReward(Reward reward){
		this.selectedReward = reward;
	}

}
