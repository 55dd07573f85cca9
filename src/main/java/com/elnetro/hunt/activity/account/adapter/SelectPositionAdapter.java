package com.elnetro.hunt.activity.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.entity.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * 擅长领域右侧的职能列表，已选的职能显示选中图片
 */
public class SelectPositionAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Position> positions;
	private List<Position> selectedPositions = new ArrayList<Position>();

	public SelectPositionAdapter(Context context, List<Position> positions) {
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
		Position item = positions.get(position);
		((TextView) convertView.findViewById(R.id.tv_select_list_text)).setText(item.getName());
		// 添加选中图片
		convertView.findViewById(R.id.iv_select_list_icon).setVisibility(selectedPositions.contains(item) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public void setSelectedPositions(List<Position> selectedPositions) {
		this.selectedPositions = selectedPositions;
	}
}
