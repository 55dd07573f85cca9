/*
 * Lists Industry options with a select mark, in one of two modes. The three-argument constructor
 * parses one selected id, and type stays 0. The five-argument one takes comma-separated ids and
 * names and keeps a multi-selection of at most three, which isCanSelect toggles.
 */
package com.elnetro.hunt.ui.resume.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Industry;

import java.util.ArrayList;
import java.util.List;

public class IndustryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Industry> list;
	private int type = 0;
	private int industryid;

	private List<String> selectObjs;
	private List<String> selectIds;

	public IndustryAdapter(LayoutInflater inflater, List<Industry> list,
			String industryid) {
		super();
		this.inflater = inflater;
		this.list = list;
		// Integer.parseInt throws NumberFormatException for a null, empty or non-numeric string.
		this.industryid = Integer.parseInt(industryid);
	}

	public IndustryAdapter(LayoutInflater inflater, List<Industry> list,
			String industryid, String text, int type) {
		super();
		this.inflater = inflater;
		this.list = list;
		this.type = type;
		selectObjs = new ArrayList<String>();
		selectIds = new ArrayList<String>();
		// Ids and names are paired by index: "2,5" with "A,B" gives selectIds ["2","5"] and
		// selectObjs ["A","B"]. The text string needs at least as many comma parts as industryid.
		if (!TextUtils.isEmpty(industryid)) {
			String[] strings = industryid.split(",");
			String[] texts = text.split(",");
			for (int i = 0; i < strings.length; i++) {
				selectObjs.add(texts[i]);
				selectIds.add(strings[i]);
			}
		}
	}

	public List<String> getSelectObjs() {
		return selectObjs;
	}

	public List<String> getSelectIds() {
		return selectIds;
	}
	
	/**
	 * Removes a held industry, or adds a new one while fewer than three are held. It returns false
	 * only when a fourth would be added: with ids ["1","4","9"], selecting 5 returns false and
	 * changes nothing. The lists exist only after the five-argument constructor.
	 */
	public boolean isCanSelect(Industry industry) {
		String id = String.valueOf(industry.getIndustryid());
		String value = industry.getIndustryname();
		if (selectIds.contains(id)) {
			selectIds.remove(id);
			selectObjs.remove(value);
		} else {
			if (selectIds.size() > 2) {
				return false;
			}
			selectIds.add(id);
			selectObjs.add(value);
		}
		notifyDataSetChanged();
		return true;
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
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		Industry industry = list.get(position);

		viewHorlder.text.setText(industry.getIndustryname());
		int id = industry.getIndustryid();
		// Type 0 compares with the single parsed id. Other types look up the id, as a string, in
		// the multi-selection.
		if (type == 0) {
			if (id == industryid) {
				viewHorlder.image.setVisibility(View.VISIBLE);
			} else {
				viewHorlder.image.setVisibility(View.GONE);
			}
		} else {
			if (selectIds.contains(String.valueOf(id))) {
				viewHorlder.image.setVisibility(View.VISIBLE);
			} else {
				viewHorlder.image.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHorlder {
		TextView text;
		ImageView image;
	}

}
