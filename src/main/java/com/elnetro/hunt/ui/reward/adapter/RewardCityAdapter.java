/*
 * Adapts cities for RewardCityListActivity, which builds it only when the loaded list is
 * non-empty. Each row shows the city name, and a check image appears only for the city whose id
 * equals the selected one. Recycled row views keep their child views in a ViewHorlder tag.
 */
package com.elnetro.hunt.ui.reward.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.reward.data.RewardCity;

import java.util.List;

public class RewardCityAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<RewardCity> list;
	
	/**
	 * The selected city id passed by the activity, defaulting there to 0. It decides which single
	 * row shows the check.
	 */
	private int city_id;

	public RewardCityAdapter(LayoutInflater inflater, List<RewardCity> list, int city_id) {
		this.inflater = inflater;
		this.list = list;
		this.city_id = city_id;
	}

	@Override
	public int getCount() {
		// The list comes straight from the activity's load result and is never null here.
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
		// Inflation and view lookup happen only for fresh rows. Recycled rows fetch the holder
		// from the tag.
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		RewardCity rewardCity = list.get(position);
		viewHorlder.text.setText(rewardCity.getCity_name());
		// The check is hidden explicitly on non-matching rows because recycled views carry over
		// their previous visibility. For example, with city_id 10, a view reused from city 10 for
		// city 11 must be reset to GONE.
		if(city_id == rewardCity.getCity_id()){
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
