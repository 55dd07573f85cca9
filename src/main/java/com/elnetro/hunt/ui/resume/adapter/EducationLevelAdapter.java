/*
 * Lists Educationlevel options by level name and marks the one row whose levelid equals the
 * educationid given at construction, so it acts as a single-choice list.
 */
package com.elnetro.hunt.ui.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Educationlevel;

import java.util.List;

public class EducationLevelAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Educationlevel> list;
	/**
	 * Selected level id, fixed once the adapter is built. If it matches no row, nothing is marked.
	 */
	private int educationid;
	public EducationLevelAdapter(LayoutInflater inflater,
			List<Educationlevel> list, int educationid) {
		super();
		this.inflater = inflater;
		this.list = list;
		this.educationid = educationid;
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
		// Inflates a row only when there is no view to recycle, storing its views in the tag for
		// later reuse.
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image =(ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder)convertView.getTag();
		}
		Educationlevel educationlevel = list.get(position);
		
		viewHorlder.text.setText(educationlevel.getLevelname());
		// Visibility is set either way because a reused row may still show the mark of the item it
		// displayed before.
		if (educationid == educationlevel.getLevelid()) {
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
