package com.elnetro.hunt.activity.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetro.hunt.R;

import java.util.List;

/**
 * 职位名称单选列表，标记当前职位
 */
public class SelectPosition2Adapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<String> positions;
	private String selectedPosition;

	public SelectPosition2Adapter(Context context, List<String> positions) {
		layoutInflater = LayoutInflater.from(context);
		this.positions = positions;
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public Object getItem(int position) {
		return positions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.select_list_item2, null);
		}
		String item = positions.get(position);
		((TextView) convertView.findViewById(R.id.tv_select_list_text)).setText(item);
		// 添加选中图片
		convertView.findViewById(R.id.iv_select_list_icon).setVisibility(item.equals(selectedPosition) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public void setSelectedPosition(String selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
