/*
 * Shows each Education entry as a row with its school and a study period built from start and end
 * year and month. setList swaps the backing list, and the caller then needs notifyDataSetChanged
 * for the rows to redraw.
 */
package com.elnetro.hunt.ui.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Education;

import java.util.List;

public class EducationListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Education> list;
	
	public EducationListAdapter(LayoutInflater inflater, List<Education> list) {
		super();
		this.inflater = inflater;
		this.list = list;
	}
	/**
	 * Only replaces the reference; no refresh is triggered here.
	 */
	public void setList(List<Education> list) {
		this.list = list;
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
		ViewHorld viewHorld;
		if (convertView == null) {
			viewHorld = new ViewHorld();
			convertView = inflater.inflate(R.layout.my_resume_experience_item_ui, null);
			viewHorld.nameTextView = (TextView)convertView.findViewById(R.id.name);
			viewHorld.timeTextView = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(viewHorld);
		} else {
			viewHorld = (ViewHorld)convertView.getTag();
		}
		
		Education education = list.get(position);
		viewHorld.nameTextView.setText(education.getSchool());
		// Each date is the year, a unit character, the month and another unit character: year 2010
		// and month 9 give "2010年9月".
		String startTime = education.getSyear() + "年" + education.getSmonth() + "月";
		String endTime = education.getEyear() + "年" + education.getEmonth() + "月";
		// A getUntilnow() of 1 replaces the end text with a fixed marker, whatever the end year
		// and month hold; any other value keeps them.
		if (education.getUntilnow() == 1) {
			endTime = "今";
		}
		viewHorld.timeTextView.setText(startTime + "至" + endTime);
		return convertView;
	}
	
	class ViewHorld {
		TextView nameTextView;
		TextView timeTextView;
	}
	
}
