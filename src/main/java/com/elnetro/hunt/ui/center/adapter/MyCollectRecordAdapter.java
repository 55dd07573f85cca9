/*
 * Turns a list of saved jobs into list view rows, one per FavoriteJob. getView inflates the row
 * layout only when no recycled view is offered. It caches the child views in a ViewHorder stored
 * as the view's tag, then fills in reward, name, company, salary with city, and an expiry label.
 */
package com.elnetro.hunt.ui.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.center.data.FavoriteJob;

import java.util.List;

public class MyCollectRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<FavoriteJob> list;

	/**
	 * The list is kept by reference, so it must be non-null for getCount, and later edits by the
	 * caller appear once the adapter is notified.
	 */
	public MyCollectRecordAdapter(Context context, List<FavoriteJob> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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
		ViewHorder holder;
		if (convertView == null) {
			holder = new ViewHorder();
			convertView = inflater.inflate(R.layout.center_my_collect_list_item, null);
			holder.item = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.reward = (TextView) convertView.findViewById(R.id.reward);
			holder.job = (TextView) convertView.findViewById(R.id.job);
			holder.restatus = (TextView) convertView.findViewById(R.id.restatus);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.recommenddate = (TextView) convertView.findViewById(R.id.recommenddate);			
			holder.status  = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else 
			holder = (ViewHorder) convertView.getTag();		
		
		FavoriteJob positionInfo = list.get(position);
		holder.reward.setText(positionInfo.getReward());
		holder.job.setText(positionInfo.getName());
		
		holder.company.setText(positionInfo.getCompanyname());
		// The view named recommenddate shows salary and city joined by two spaces, so "8000" and
		// "Beijing" give "8000  Beijing".
		holder.recommenddate.setText(positionInfo.getSalary()+"  "+positionInfo.getCityname());
		// Only outofdate equal to 1 counts as expired. The else branch must hide the label,
		// because a recycled row may still show it from an earlier item.
		if(positionInfo.getOutofdate()==1){
			holder.status.setText("已过期");
			holder.status.setVisibility(View.VISIBLE);
		}else{
			holder.status.setVisibility(View.GONE);
		}
		return convertView;

	}

	class ViewHorder {
		RelativeLayout item;
		TextView reward;
		TextView job;
		TextView restatus;
		TextView company;
		TextView recommenddate;
		TextView status;
	}
}
