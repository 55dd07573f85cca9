/*
 * Lists recommendation records, one row per RecommendJobData. getView reuses recycled rows through
 * a tagged ViewHorder. It fills in job, company, reward, a type badge, candidate name, date and
 * readable status.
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
import com.elnetro.hunt.ui.center.data.RecommendJobData;

import java.util.List;

public class MyRecommendRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<RecommendJobData> list;

	/**
	 * The list is held by reference and must be non-null, since getCount and getView index into it
	 * directly.
	 */
	public MyRecommendRecordAdapter(Context context, List<RecommendJobData> list) {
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
		// Inflating only when no recycled view is given runs the findViewById lookups once per row
		// view; the holder in the tag carries them to later reuses.
		if (convertView == null) {
			holder = new ViewHorder();
			convertView = inflater.inflate(R.layout.center_my_recommend_list_item, null);
			holder.item = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.reward = (TextView) convertView.findViewById(R.id.reward);
			holder.job = (TextView) convertView.findViewById(R.id.job);
			holder.restatus = (TextView) convertView.findViewById(R.id.restatus);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.targetname = (TextView) convertView.findViewById(R.id.targetname);
			holder.recommenddate = (TextView) convertView.findViewById(R.id.recommenddate);			
			holder.status  = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else 
			holder = (ViewHorder) convertView.getTag();		
		
		RecommendJobData positionInfo = list.get(position);
		holder.reward.setText(positionInfo.getReward());
		holder.job.setText(positionInfo.getName());
		
		holder.company.setText(positionInfo.getCompanyname());
		// Only the exact value "recommend" gets the blue badge; any other value, null included,
		// gets the other label on yellow. Both branches set text and color, so a recycled row
		// never keeps the previous item's badge.
		String recommend = positionInfo.getRecommendtype();
		if("recommend".equals(recommend)){
			holder.restatus.setText("推荐");
			holder.restatus.setBackgroundColor(context.getResources().getColor(R.color.BlueColor));
		}else{
			holder.restatus.setText("自荐");	
			holder.restatus.setBackgroundColor(context.getResources().getColor(R.color.YellowColor));
		}
		// String concatenation turns a null candidate name into the text "null" after the label.
		holder.targetname.setText("候选人："+positionInfo.getTargetname()); 
		holder.recommenddate.setText(positionInfo.getRecommenddate());
		holder.status.setText(positionInfo.getReadable_status());
		return convertView;

	}

	class ViewHorder {
		RelativeLayout item;
		TextView reward;
		TextView job;
		TextView restatus;
		TextView company;
		TextView targetname;
		TextView recommenddate;
		TextView status;
	}
}
