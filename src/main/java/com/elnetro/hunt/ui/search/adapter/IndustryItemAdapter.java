/*
 * Supplies rows for a list of RRIndustry options, each showing the industry name with a check
 * image shown only where the industry id equals key. The owner updates the selection through
 * setKey and then requests a refresh.
 */
package com.elnetro.hunt.ui.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.search.data.RRIndustry;

import java.util.List;

/**
 * 行业类别adapter
 */
public class IndustryItemAdapter extends BaseAdapter {

	private List<RRIndustry> list;
	private LayoutInflater inflater;
	/**
	 * Id of the checked industry; if no item has it, no row shows the check.
	 */
	private int key;

	public IndustryItemAdapter(LayoutInflater inflater, List<RRIndustry> list,
			int key) {
		this.inflater = inflater;
		this.list = list;
		this.key = key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	@Override
	public int getCount() {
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

		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);

			// Child views are looked up once per inflated row and cached in ViewHorlder through
			// the tag.
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView) convertView
					.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		RRIndustry rrIndustry = list.get(position);

		viewHorlder.text.setText(rrIndustry.getIndustryname());

		// The else branch matters: a recycled row must lose the check it showed for a different
		// industry.
		if (key == rrIndustry.getIndustryid()) {
			viewHorlder.image.setVisibility(View.VISIBLE);
		} else {
			viewHorlder.image.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHorlder {
		TextView text;
		ImageView image;
	}
}
