package com.elnetro.hunt.ui.resume.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.City;

import java.util.List;

/**
 * 城市搜索结果列表，标出当前选中的城市（cityid）
 */
public class CityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<City> list;
	private int cityid;

	public CityAdapter(LayoutInflater inflater, List<City> list, int cityid) {
		this.inflater = inflater;
		this.list = list;
		this.cityid = cityid;
	}

	public List<City> getList() {
		return list;
	}

	public void setList(List<City> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.option_list_item, null);
		}
		City city = list.get(position);
		((TextView) convertView.findViewById(R.id.text)).setText(city.getCityname());
		ImageView select = (ImageView) convertView.findViewById(R.id.select);
		select.setVisibility(city.getCityid() == cityid ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
