package com.elnetro.hunt.activity.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.entity.City;

import java.util.HashMap;
import java.util.List;

/**
 * 按首字母分组的城市列表：组为字母，子项为城市
 */
public class SelectCityExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater layoutInflater;
	private List<String> keys;
	private HashMap<String, List<City>> cityMap;
	private String selectedCityName;

	public SelectCityExpandableListAdapter(Context context, List<String> keys, HashMap<String, List<City>> cityMap, String selectedCityName) {
		layoutInflater = LayoutInflater.from(context);
		this.keys = keys;
		this.cityMap = cityMap;
		this.selectedCityName = selectedCityName;
	}

	@Override
	public int getGroupCount() {
		return keys.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return cityMap.get(keys.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return keys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cityMap.get(keys.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.select_city_elv_item, null);
		}
		// 首字母
		((TextView) convertView.findViewById(R.id.tv_select_city_elv_item_text)).setText(keys.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.select_city_lv_item, null);
		}
		City city = (City) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tv_select_city_lv_item_text)).setText(city.getCityName());
		// 添加选中图片
		convertView.findViewById(R.id.iv_select_city_lv_item_selected).setVisibility(city.getCityName().equals(selectedCityName) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
