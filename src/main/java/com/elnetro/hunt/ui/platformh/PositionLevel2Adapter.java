/*
 * Backs a two-level expandable list of positions. Groups come from the level-1 list, and each
 * group's children are looked up in the map by that group's position id. The adapter also owns the
 * current selection as two parallel lists of ids and names, seeded from comma-joined strings and
 * changed by isCanSelect, and getChildView shows the check image for each child whose id is in the
 * selection.
 */
package com.elnetro.hunt.ui.platformh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Positionlevel1;
import com.elnetro.hunt.ui.resume.data.Positionlevel2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PositionLevel2Adapter extends BaseExpandableListAdapter{
	private Context context;
	private List<Positionlevel1> list;
	private Map<Integer, List<Positionlevel2>> map;
	/**
	 * selectObjs and selectIds are index-aligned: entry i of each describes the same position.
	 */
	private List<String> selectObjs;
	private List<String> selectIds;
	
	public PositionLevel2Adapter(Context context, List<Positionlevel1> list, Map<Integer, List<Positionlevel2>> map,
			String positionids, String positionnames){
		this.context = context;
		this.map = map;
		this.list = list;
		selectObjs = new ArrayList<String>();
		selectIds = new ArrayList<String>();
		if(!TextUtils.isEmpty(positionids)){
			// Both strings are split on commas and paired by index, so "5,9" with "A,C" gives ids
			// [5, 9] and names [A, C]; the names string must have at least as many entries as the
			// ids string.
			String[] strings = positionids.split(",");
			String[] texts = positionnames.split(",");
			for(int i = 0; i < strings.length; i++){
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

	// toggles the selection; returns false when a fourth item would be added
	public boolean isCanSelect(Positionlevel2 positionlevel2){
		// Ids are stored as strings, so the int id is converted with String.valueOf to match the
		// seeded entries.
		String id = String.valueOf(positionlevel2.getPositionid());
		String name = positionlevel2.getPositionname();
		if(selectIds.contains(id)){
			selectIds.remove(id);
			selectObjs.remove(name);
		}else{
			// A size above 2 means three items are already chosen, so the cap is three; clicking
			// an item that is already selected still removes it through the branch above.
			if(selectIds.size() > 2){
			  return false;
			}else{
			  selectIds.add(id);
			  selectObjs.add(name);
			}
		}
		// Redraws the list so the check images follow the new selection.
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
		Positionlevel1 p1 = list.get(groupPosition);
		// Every group's position id needs an entry in the map, because both this method and
		// getChildrenCount read that entry without a check.
		return map.get(p1.getPositionid()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Positionlevel1 p1 = list.get(groupPosition);
		return map.get(p1.getPositionid()).size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHorlder viewHorlder;
		// The row and its views are inflated once and then reused through the holder stored in the
		// tag.
		if(convertView == null){
			viewHorlder = new ViewHorlder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.option_list_item, null);
			viewHorlder.text = (TextView) convertView.findViewById(R.id.text);
			viewHorlder.image = (ImageView)convertView.findViewById(R.id.select);
			
			convertView.setTag(viewHorlder);
		}else{
			viewHorlder = (ViewHorlder) convertView.getTag();
		}
		
		Positionlevel2 position = (Positionlevel2) getChild(groupPosition, childPosition);
		viewHorlder.text.setText(position.getPositionname());
		if(!selectIds.contains(String.valueOf(position.getPositionid())))
		    viewHorlder.image.setVisibility(View.GONE);
		else
			viewHorlder.image.setVisibility(View.VISIBLE);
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_resume_expand_list_item, null);
		}
		TextView groupName = (TextView) convertView.findViewById(R.id.text);
		Positionlevel1 group = (Positionlevel1) getGroup(groupPosition);
		groupName.setText(group.getPositionname());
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

	class ViewHorlder {
		TextView text;
		ImageView image;
	}

}
