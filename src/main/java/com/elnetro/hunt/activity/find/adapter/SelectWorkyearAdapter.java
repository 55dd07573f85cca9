/*
 * Lists Workyear entries for selection: getView renders each entry's name and shows the check icon
 * only where the entry's id equals the id of the workyear passed to setSelectedWorkyear, hiding it
 * on all other rows.
 */
package com.elnetro.hunt.activity.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.entity.Workyear;

import java.util.List;

public class SelectWorkyearAdapter extends BaseAdapter{
	
	/**
	 * Shared with the caller rather than copied; its size is the row count.
	 */
	private List<Workyear> workyears;
	private Workyear selectedWorkyear;
	private LayoutInflater layoutInflater;
	
	public SelectWorkyearAdapter(Context context , List<Workyear> workyears){
		layoutInflater = LayoutInflater.from(context);
		this.workyears = workyears;
		
	}

	@Override
	public int getCount() {
		return workyears.size();
	}

	@Override
	public Object getItem(int position) {
		return workyears.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is null only when the list has no row to recycle; then the layout is
		// inflated and its text and icon views are cached in a ViewHolder tag for reuse.
		if(null==convertView){
			convertView = layoutInflater.inflate(R.layout.select_list_item2, null);
			ViewHolder holder = new ViewHolder();
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_select_list_text);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_select_list_icon);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Workyear workyear = workyears.get(position);
		holder.tvText.setText(workyear.getName());
        // Visibility must be set on every pass, because a recycled row may still show the icon
        // from the entry it displayed before.
        if(selectedWorkyear!=null&&workyear.getId().equals(selectedWorkyear.getId())){
            holder.ivIcon.setVisibility(View.VISIBLE);
        }else{
        	holder.ivIcon.setVisibility(View.GONE);
        }
		return convertView;
	}
	
	private class ViewHolder{
		TextView tvText;
		ImageView ivIcon;
	}
	
	public void setSelectedWorkyear(Workyear workyear){
		this.selectedWorkyear = workyear;
	}

}
