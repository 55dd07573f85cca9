/*
 * Lists Positionlevel3 entries by position name and marks only the row whose positionid equals the
 * one passed to the constructor, so it acts as a single-choice list.
 */
package com.elnetro.hunt.ui.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Positionlevel3;

import java.util.List;

public class Positionlevel3Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Positionlevel3> list;
	/**
	 * Preselected position id, set once. If no entry has this id, no row shows the mark.
	 */
	private int positionid;
	public Positionlevel3Adapter(LayoutInflater inflater,
			List<Positionlevel3> list, int positionid) {
		super();
		this.inflater = inflater;
		this.list = list;
		this.positionid = positionid;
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
		// Rows are inflated only when nothing can be recycled, with their views kept in the tag so
		// reused rows skip the lookups.
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image =(ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder)convertView.getTag();
		}
		Positionlevel3 positionlevel3 = list.get(position);
		
		viewHorlder.text.setText(positionlevel3.getPositionname());
		// Setting visibility in both branches clears a mark a recycled row kept from its earlier
		// item.
		if (positionid == positionlevel3.getPositionid()) {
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
