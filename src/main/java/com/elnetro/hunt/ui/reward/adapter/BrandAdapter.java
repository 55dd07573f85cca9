/*
 * Adapts brands to option rows, showing each brand name. A check image marks the brand whose id
 * equals the one given at construction. Rows are reused through the convertView mechanism, with
 * their text and image views held in a ViewHorlder tag.
 */
package com.elnetro.hunt.ui.reward.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.reward.data.Brand;

import java.util.List;

public class BrandAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Brand> list;
	
	/**
	 * The selected brand id. A value that matches no brand leaves every row unchecked.
	 */
	private int brand_id;

	public BrandAdapter(LayoutInflater inflater, List<Brand> list, int brand_id) {
		this.inflater = inflater;
		this.list = list;
		this.brand_id = brand_id;
	}

	@Override
	public int getCount() {
		// Drives how many rows the list asks for. A null list fails here.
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
		// The holder is created and tagged only once per inflated row. Recycled rows reuse it.
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		Brand brand = list.get(position);
		viewHorlder.text.setText(brand.getBrand_name());
		// Visibility is set on every call, since a reused row would otherwise keep the check from
		// the brand it showed before. For example, brand_id 3 checks brand 3 and unchecks brand 4
		// in the same reused view.
		if(brand_id == brand.getBrand_id()){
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
