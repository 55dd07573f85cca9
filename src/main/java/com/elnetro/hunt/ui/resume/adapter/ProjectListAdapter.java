/*
 * Feeds a list of Project records to an Android list view, drawing each as a row with the project
 * name and a start-to-end date range. The caller passes in the inflater and the list and can swap
 * the list with setList. getView reuses recycled rows through a tag holder, so each row's two text
 * views are looked up only when the row is first inflated.
 */
package com.elnetro.hunt.ui.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Project;

import java.util.List;

public class ProjectListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Project> list;
	
	public ProjectListAdapter(LayoutInflater inflater,List<Project> list){
		this.inflater=inflater;
		this.list=list;
	}
	
	public void setList(List<Project> list){
		this.list=list;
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
		// A null convertView means no recycled row is available, so a row is inflated and its
		// views cached in a holder stored as the tag; otherwise the holder saved on an earlier
		// call is read back.
		if(convertView==null){
			viewHorld=new ViewHorld();
			convertView=inflater.inflate(R.layout.my_resume_experience_item_ui, null);
			viewHorld.nameTextView=(TextView)convertView.findViewById(R.id.name);
			viewHorld.timeTextView=(TextView)convertView.findViewById(R.id.time);
			convertView.setTag(viewHorld);
		}else{
			viewHorld=(ViewHorld)convertView.getTag();
		}
		Project project=list.get(position);
		viewHorld.nameTextView.setText(project.getProjname());
		// Builds "year年month月" from the raw ints, e.g. syear 2015 and smonth 3 give 2015年3月; when
		// untilnow is exactly 1 the end becomes 今, so the row reads 2015年3月至今.
		String starttime=project.getSyear()+"年"+project.getSmonth()+"月";
		String embtime=project.getEyear()+"年"+project.getEmonth()+"月";
		if(project.getUntilnow()==1){
			embtime="今";
		}
		viewHorld.timeTextView.setText(starttime+"至"+embtime);
		return convertView;
	}
	
	/**
	 * Caches the row's two text views so recycled rows skip findViewById.
	 */
	class ViewHorld{
		TextView nameTextView;
		TextView timeTextView;
	}
}
