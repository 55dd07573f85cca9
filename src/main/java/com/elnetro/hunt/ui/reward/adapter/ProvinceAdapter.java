/*
 * Adapts provinces for ProvinceListActivity, which builds it only from a non-empty loaded list.
 * Each row shows the province name, and a check image marks the province whose id matches the
 * current selection. Views are recycled with a ViewHorlder kept in the tag.
 */
package com.elnetro.hunt.ui.reward.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.reward.data.Province;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Province> list;
	
	/**
	 * The current province from the activity, 0 when none was passed in. It is compared with each
	 * item's id.
	 */
	private int province_id;

	public ProvinceAdapter(LayoutInflater inflater, List<Province> list, int province_id) {
		this.inflater = inflater;
		this.list = list;
		this.province_id = province_id;
	}

	@Override
	public int getCount() {
		// The activity only binds this adapter to a non-null, non-empty list, so the count is at
		// least 1.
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
		// The row view and holder are built once, then reused when the list view recycles the row.
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		Province province = list.get(position);
		viewHorlder.text.setText(province.getProvince_name());
		// Both states are set explicitly because the row may be recycled. For example, with
		// province_id 2, reusing a row from province 2 for province 9 must hide the check.
		if(province_id == province.getProvince_id()){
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
