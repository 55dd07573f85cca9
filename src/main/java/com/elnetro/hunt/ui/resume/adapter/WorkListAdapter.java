/*
 * Feeds a list of Work records to an Android list view, drawing each as a row with the company
 * name and a start-to-end date range. The caller supplies the inflater and list and may replace
 * the list with setList. Rows are inflated once from the same layout the project list uses, then
 * reused through a tag holder that caches their two text views.
 */
package com.elnetro.hunt.ui.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Work;

import java.util.List;

public class WorkListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Work> list;
	
	public WorkListAdapter(LayoutInflater inflater,List<Work> list){
		this.inflater=inflater;
		this.list=list;
	}
	
	public void setList(List<Work> list){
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
		// With no recycled row, inflate one and store the holder as its tag so later calls can
		// take the fast branch.
		if(convertView==null){
			viewHorld=new ViewHorld();
			convertView=inflater.inflate(R.layout.my_resume_experience_item_ui, null);
			viewHorld.nameTextView=(TextView)convertView.findViewById(R.id.name);
			viewHorld.timeTextView=(TextView)convertView.findViewById(R.id.time);
			convertView.setTag(viewHorld);
		}else{
			viewHorld=(ViewHorld)convertView.getTag();
		}
		Work work=list.get(position);
		viewHorld.nameTextView.setText(work.getCompname());
		// Prints syear 2019 and smonth 7 as 2019年7月; an untilnow of 1 swaps the end for 今, giving
		// 2019年7月至今, while any other value keeps eyear and emonth.
		String starttime=work.getSyear()+"年"+work.getSmonth()+"月";
		String embtime=work.getEyear()+"年"+work.getEmonth()+"月";
		if(work.getUntilnow()==1){
			embtime="今";
		}
		viewHorld.timeTextView.setText(starttime+"至"+embtime);
		return convertView;
	}
	
	class ViewHorld{
		TextView nameTextView;
		TextView timeTextView;
	}
}
