/*
 * Shows Salary entries in a list view, one row per entry with its name, and marks the single row
 * whose id matches the selected salary with a visible check icon.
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
import com.elnetro.hunt.entity.Salary;

import java.util.List;

public class SelectSalaryAdapter extends BaseAdapter{
	
	private List<Salary> salarys;
	private Salary selectedSalary;
	private LayoutInflater layoutInflater;
	
	public SelectSalaryAdapter(Context context , List<Salary> salarys){
		layoutInflater = LayoutInflater.from(context);
		this.salarys = salarys;
		
	}

	@Override
	public int getCount() {
		return salarys.size();
	}

	@Override
	public Object getItem(int position) {
		return salarys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions rather than salary ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only for a new row; the ViewHolder stored as the view's tag lets
		// recycled rows skip the child lookups.
		if(null==convertView){
			convertView = layoutInflater.inflate(R.layout.select_list_item2, null);
			ViewHolder holder = new ViewHolder();
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_select_list_text);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_select_list_icon);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Salary salary = salarys.get(position);
		holder.tvText.setText(salary.getName());
        // GONE rather than INVISIBLE, so unselected rows keep no space for the icon.
        if(selectedSalary!=null&&salary.getId().equals(selectedSalary.getId())){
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
	
	/**
	 * Nothing is redrawn here; the change shows once the list calls getView again, for instance
	 * after notifyDataSetChanged.
	 */
	public void setSelectedSalary(Salary salary){
		this.selectedSalary = salary;
	}

}
