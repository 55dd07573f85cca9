/*
 * Lists Arrivedinrange options by name and marks only the row whose id equals the arrivedinid
 * given at construction, so it acts as a single-choice list.
 */
package com.elnetro.hunt.ui.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Arrivedinrange;

import java.util.List;

public class ArrivedinAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Arrivedinrange> list;
	/**
	 * Preselected id, fixed at construction. If no row has this id, no row is marked.
	 */
	private int arrivedinid;
	public ArrivedinAdapter(LayoutInflater inflater, List<Arrivedinrange> list,
			int arrivedinid) {
		super();
		this.inflater = inflater;
		this.list = list;
		this.arrivedinid = arrivedinid;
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
		// The row is inflated and its views stored in the tag only once. Recycled rows reuse them
		// without new lookups.
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image =(ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder)convertView.getTag();
		}
		Arrivedinrange arrivedinrange = list.get(position);
		
		viewHorlder.text.setText(arrivedinrange.getArrivedinname());
		// Visibility is set in both branches because a recycled row may still carry the mark from
		// the item it showed before.
		if (arrivedinid == arrivedinrange.getArrivedinid()) {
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
