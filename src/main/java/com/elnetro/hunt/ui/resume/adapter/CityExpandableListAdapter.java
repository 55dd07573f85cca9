/*
 * Shows cities grouped under string keys: each group key in list looks up its cities in map. The
 * first constructor marks the single city whose id equals cityid. The second, with type 1, keeps a
 * multi-selection as two parallel lists of city id strings and names. isCanSelect toggles this
 * selection, and getSelectIds and getSelectObjs read it back.
 */
package com.elnetro.hunt.ui.resume.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CityExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private Map<String, List<City>> map = null;
	private List<String> list = null;
	/**
	 * A value of 1 makes getChildView mark cities from the selection lists. Any other value
	 * compares against cityid, which the second constructor leaves at 0.
	 */
	private int type = 0;
	/**
	 * Entry i of the id list and entry i of the name list describe the same city. Both stay null
	 * after the first constructor, so isHave, isCanSelect and the getters need the second
	 * constructor.
	 */
	private List<String> cityStringlist;
	private List<String> citynameStringlist;
	private int cityid;

	public CityExpandableListAdapter(Context context, List<String> list,
			Map<String, List<City>> map, int cityid) {
		super();
		this.context = context;
		this.map = map;
		this.list = list;
		this.cityid = cityid;
	}

	public CityExpandableListAdapter(Context context, List<String> list,
			Map<String, List<City>> map, String cityString, String citynameString,
			int type) {
		super();
		this.context = context;
		this.map = map;
		this.list = list;
		this.type = type;
		cityStringlist = new ArrayList<String>();
		citynameStringlist = new ArrayList<String>();
		// Both strings are split on commas and paired by index: "3,7" with "A,B" gives ids
		// ["3","7"] and names ["A","B"]. The loop runs over the id count, so the names string
		// needs at least as many parts.
		if (!TextUtils.isEmpty(cityString)) {
			String[] strings = cityString.split(",");
			String[] texts = citynameString.split(",");
			for (int i = 0; i < strings.length; i++) {
				cityStringlist.add(strings[i]);
				citynameStringlist.add(texts[i]);
			}
		}
	}

	public List<String> getSelectObjs() {
		return citynameStringlist;
	}

	public List<String> getSelectIds() {
		return cityStringlist;
	}

	public boolean isHave(City city) {
		String id = String.valueOf(city.getCityid());
		return cityStringlist.contains(id);
	}
	
	/**
	 * Toggles a city and returns whether the toggle happened. A held city is removed. A new one is
	 * added only while fewer than three are held: with three held, size 3 > 2 returns false and
	 * nothing changes. Each change redraws the marks.
	 */
	public boolean isCanSelect(City city) {
		String id = String.valueOf(city.getCityid());
		String value = city.getCityname();
		if (cityStringlist.contains(id)) {
			// id is a String, so this is List.remove(Object), not removal by index. The name is
			// also removed by value, which takes out the first equal entry.
			cityStringlist.remove(id);
			citynameStringlist.remove(value);
		} else {
			if (cityStringlist.size() > 2) {
				return false;
			}
			cityStringlist.add(id);
			citynameStringlist.add(value);
		}
		notifyDataSetChanged();
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String key = list.get(groupPosition);
		// map must hold a list for every group key; childPosition indexes that list.
		return map.get(key).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String key = list.get(groupPosition);
		return map.get(key).size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.option_list_item, null);
			itemView.text = (TextView) convertView.findViewById(R.id.text);
			itemView.imageView = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		City city = (City) getChild(groupPosition, childPosition);
		if (type == 1) {
			if (!cityStringlist.contains(String.valueOf(city.getCityid()))) {
				itemView.imageView.setVisibility(View.GONE);
			} else {
				itemView.imageView.setVisibility(View.VISIBLE);
			}
		} else {
			if (city.getCityid() != cityid) {
				itemView.imageView.setVisibility(View.GONE);
			} else {
				itemView.imageView.setVisibility(View.VISIBLE);
			}
		}
		
		itemView.text.setText(city.getCityname());
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView tagTextView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.option_list_expand_item, null);
			tagTextView = (TextView) convertView.findViewById(R.id.titleText);
			convertView.setTag(tagTextView);
		} else {
			tagTextView = (TextView) convertView.getTag();
		}
		String text = (String) getGroup(groupPosition);
		tagTextView.setText(text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	private class ItemView {
		TextView text;
		ImageView imageView;
	}
}
