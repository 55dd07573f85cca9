package com.elnetro.hunt.activity.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.entity.Industry;

import java.util.List;

/**
 * 擅长领域左侧的行业列表，当前行业以白色背景标出
 */
public class SelectIndustryAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Industry> industries;
	private Industry selectedIndustry;

	public SelectIndustryAdapter(Context context, List<Industry> industries) {
		layoutInflater = LayoutInflater.from(context);
		this.industries = industries;
	}

	@Override
	public int getCount() {
		return industries.size();
	}

	@Override
	public Object getItem(int position) {
		return industries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.select_list_item1, null);
		}
		Industry industry = industries.get(position);
		((TextView) convertView.findViewById(R.id.tv_select_list_text)).setText(industry.getName());
		convertView.setBackgroundResource(industry == selectedIndustry ? R.color.white_color : R.color.bg_color);
		return convertView;
	}

	public void setSelectedIndustry(Industry selectedIndustry) {
		this.selectedIndustry = selectedIndustry;
	}
}
