package com.elnetro.hunt.activity.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.entity.Company;

import java.util.List;

/**
 * 成功案例（合作公司）列表Adapter：公司名和职位名，没有职位名时不显示
 */
public class EnterpriseListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Company> companies;

	public EnterpriseListAdapter(Context context, List<Company> companies) {
		layoutInflater = LayoutInflater.from(context);
		this.companies = companies;
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.enterprise_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tvPositionName = (TextView) convertView.findViewById(R.id.position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Company company = companies.get(position);
		viewHolder.tvName.setText(company.getName());
		viewHolder.tvPositionName.setText(company.getPositionName());
		viewHolder.tvPositionName.setVisibility(TextUtils.isEmpty(company.getPositionName()) ? View.GONE
				: View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvPositionName;
	}

}
