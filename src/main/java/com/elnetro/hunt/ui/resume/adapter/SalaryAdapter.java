/*
 * Lists salary options as rows of text with a check image, showing the image only on the row whose
 * id equals the salary id given to the constructor. Rows are recycled through a tag holder, and
 * with no setter the selected id stays fixed for the adapter's life.
 */
package com.elnetro.hunt.ui.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.search.data.Salary;

import java.util.List;

public class SalaryAdapter extends BaseAdapter {
	
	/**
	 * Id of the chosen salary, compared against each Salary's id in getView.
	 */
	private int salaryid;
	private LayoutInflater inflater;
	private List<Salary> list;
	
	public SalaryAdapter(LayoutInflater inflater,List<Salary> list,int salaryid){
		this.inflater=inflater;
		this.list=list;
		this.salaryid=salaryid;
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
		if(convertView==null){
			viewHorlder=new ViewHorlder();
			convertView=inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text=(TextView)convertView.findViewById(R.id.text);
			viewHorlder.image=(ImageView)convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		}else{
			viewHorlder=(ViewHorlder)convertView.getTag();
		}
		Salary salary=list.get(position);
		viewHorlder.text.setText(salary.getSalaryname());
		// Setting GONE on non-matching rows matters because a recycled row may still show the
		// image from the position it held before.
		if(salaryid==salary.getSalaryid()){
			viewHorlder.image.setVisibility(View.VISIBLE);
		}else{
			viewHorlder.image.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHorlder{
		TextView text;
		ImageView image;
	}

}
