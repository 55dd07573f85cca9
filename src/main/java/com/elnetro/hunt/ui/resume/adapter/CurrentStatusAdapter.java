/*
 * Lists Currentstatus options by status name and marks only the row whose statusid equals the
 * currentstatusid passed in, so it acts as a single-choice list.
 */
package com.elnetro.hunt.ui.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Currentstatus;

import java.util.List;

public class CurrentStatusAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Currentstatus> list;
	/**
	 * Preselected status id, fixed at construction. If no row matches it, every row stays
	 * unmarked.
	 */
	private int currentstatusid;
	public CurrentStatusAdapter(LayoutInflater inflater,
			List<Currentstatus> list, int currentstatusid) {
		super();
		this.inflater = inflater;
		this.list = list;
		this.currentstatusid = currentstatusid;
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
		// A view holder is created once per inflated row and kept in its tag. Recycled rows reuse
		// it without new lookups.
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image =(ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder)convertView.getTag();
		}
		Currentstatus currentstatus = list.get(position);
		
		viewHorlder.text.setText(currentstatus.getStatusname());
		// Both branches set visibility so a recycled row drops a mark left from its previous item.
		if (currentstatusid == currentstatus.getStatusid()) {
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
