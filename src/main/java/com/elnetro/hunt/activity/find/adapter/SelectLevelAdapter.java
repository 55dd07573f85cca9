/*
 * Feeds a list of Level entries to an Android list view, showing each name with a check icon that
 * is visible only on the row whose id equals the selected level's id.
 */
package com.elnetro.hunt.activity.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.entity.Level;

import java.util.List;

public class SelectLevelAdapter extends BaseAdapter{
	
	private List<Level> levels;
	private Level selectedLevel;
	private LayoutInflater layoutInflater;
	
	public SelectLevelAdapter(Context context , List<Level> levels){
		layoutInflater = LayoutInflater.from(context);
		this.levels = levels;
		
	}

	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not level ids, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views cached in a ViewHolder tag only when no recycled row
		// is passed in.
		if(null==convertView){
			convertView = layoutInflater.inflate(R.layout.select_list_item2, null);
			ViewHolder holder = new ViewHolder();
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_select_list_text);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_select_list_icon);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Level level = levels.get(position);
		holder.tvText.setText(level.getName());
        if(selectedLevel!=null&&level.getId().equals(selectedLevel.getId())){
            holder.ivIcon.setVisibility(View.VISIBLE);
        }else{
        	holder.ivIcon.setVisibility(View.GONE);
        }
		return convertView;
	}
	
	private class ViewHolder{
		TextView tvText;
		ImageView ivIcon;
	}
	
	/**
	 * Only stores the choice; the caller must refresh the list (for example with
	 * notifyDataSetChanged) for the icon to move, and null hides it on every row.
	 */
	public void setSelectedLevel(Level level){
		this.selectedLevel = level;
	}

}
