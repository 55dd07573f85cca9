package com.elnetro.hunt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.data.Keywords;

import java.util.List;

/**
 * 关键字列表：联想出的关键字和搜索过的关键字，一行一个
 */
public class KeywordsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Keywords> keywords;

	public KeywordsAdapter(Context context, List<Keywords> keywords) {
		this.inflater = LayoutInflater.from(context);
		this.keywords = keywords;
	}

	public List<Keywords> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<Keywords> keywords) {
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.job_search_history_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(keywords.get(position).getName());
		return convertView;
	}
}
