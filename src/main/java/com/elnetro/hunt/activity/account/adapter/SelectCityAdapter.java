package com.elnetro.hunt.activity.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.entity.City;

import java.util.List;

/**
 * 城市搜索结果列表，标记当前选中的城市
 */
public class SelectCityAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<City> list;
	private String selectedCityName;

	public SelectCityAdapter(LayoutInflater layoutInflater, List<City> list, String selectedCityName) {
		this.layoutInflater = layoutInflater;
		this.list = list;
		this.selectedCityName = selectedCityName;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.select_city_lv_item, null);
			holder = new ViewHolder();
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_select_city_lv_item_text);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_select_city_lv_item_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		City city = list.get(position);
		holder.tvText.setText(city.getCityName());
		// 添加选中图片
		holder.ivSelected.setVisibility(city.getCityName().equals(selectedCityName) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView tvText;
		ImageView ivSelected;
	}

	public List<City> getList() {
		return list;
	}

	public void setList(List<City> list) {
		this.list = list;
	}
}
