/*
 * Adapts a list of RRCity for a selectable list: each row shows the city name, and the check image
 * is visible only on the row whose city id equals key. The list is held by reference, so later
 * edits to the caller's list show after a refresh.
 */
package com.elnetro.hunt.ui.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.search.data.RRCity;

import java.util.List;

/**
 * 城市列表adapter
 */
public class CityItemAdapter extends BaseAdapter {

	private List<RRCity> list;
	private LayoutInflater inflater;
	/**
	 * Id of the selected city; an id that matches no item leaves every check hidden.
	 */
	private int key;

	public CityItemAdapter(LayoutInflater inflater, List<RRCity> list, int key) {
		this.inflater = inflater;
		this.list = list;
		this.key = key;
	}

	/**
	 * Only stores the id; the caller must call notifyDataSetChanged for the rows to redraw.
	 */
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

			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView) convertView
					.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		RRCity rrCity = list.get(position);

		viewHorlder.text.setText(rrCity.getCityname());

		// Both branches set visibility because a recycled row may still show the check from the
		// city it held before.
		if (key == rrCity.getCityid()) {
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
