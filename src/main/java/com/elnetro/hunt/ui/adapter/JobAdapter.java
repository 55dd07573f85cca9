/*
 * Backs a list of job positions, filling each job_list_item row from a PositionInfo. Rows are
 * recycled through a view holder kept in the view's tag. setPosition_read decides which rows show
 * the unread tag image, and setType turns on a distance line for the nearby mode. Both setters,
 * like setJobData, only take effect when getView next runs.
 */
package com.elnetro.hunt.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.data.PositionInfo;

import java.util.List;

public class JobAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private List<PositionInfo> list;
  private String position_read;
  private int type = 0; //0,正常;1,附近

  public void setPosition_read(String position_read) {
    this.position_read = position_read;
  }
  
  public void setType(int type){
    this.type = type;
  }

  public JobAdapter(LayoutInflater inflater, List<PositionInfo> list) {
    this.inflater = inflater;
    this.list = list;
  }

  /**
   * Replaces the list only; the adapter does not notify its view, so a caller needs
   * notifyDataSetChanged for the rows to redraw.
   */
  public void setJobData(List<PositionInfo> list) {
    this.list = list;
  }

  class ViewHorder {
    TextView company;
    TextView job;
    TextView reward;
    TextView salary;
    TextView distance;
    ImageView tagImageView;
    RelativeLayout item;
  }

  public int getCount() {
    return list.size();
  }

  /**
   * Returns null here and id 0 below for every row, so callers take items from their own list by
   * position.
   */
  public Object getItem(int arg0) {
    return null;
  }

  public long getItemId(int arg0) {
    return 0;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHorder item;
    if (convertView == null) {
      item = new ViewHorder();
      convertView = inflater.inflate(R.layout.job_list_item, null);

      item.item = (RelativeLayout) convertView.findViewById(R.id.item_layout);
      item.reward = (TextView) convertView.findViewById(R.id.reward);
      item.job = (TextView) convertView.findViewById(R.id.job);
      item.company = (TextView) convertView.findViewById(R.id.company);
      item.salary = (TextView) convertView.findViewById(R.id.salary);
      item.distance = (TextView) convertView.findViewById(R.id.distance);
      item.tagImageView = (ImageView) convertView.findViewById(R.id.tagImage);

      convertView.setTag(item);
    } else {
      item = (ViewHorder) convertView.getTag();
    }

    PositionInfo positionInfo = list.get(position);

    // The tag shows unless position_read is set and indexOf finds this position's id in it; with
    // no read string every row shows the tag.
    if (position_read == null || position_read.indexOf(positionInfo.getPositionid()) == -1) {
      item.tagImageView.setVisibility(View.VISIBLE);
    } else {
      item.tagImageView.setVisibility(View.GONE);
    }
    
    item.reward.setText(positionInfo.getReward());
    item.job.setText(positionInfo.getName());
    item.company.setText(positionInfo.getCompanyname());
    item.salary.setText(positionInfo.getSalary() + "  " + positionInfo.getCityname());
    
    // A recycled row may come from either mode, so the distance view's visibility is set on both
    // branches.
    if(type == 1){
      float distance = positionInfo.getDistance();
      // Distances up to and including 1000 are shown as whole meters; larger ones are divided by
      // 1000 and truncated to kilometers, e.g. 2500 shows 2.
      if(distance <= 1000){
        item.distance.setText("距离" + (int) distance + "米以内");
      }else{
        item.distance.setText("距离" + (int)(distance / 1000.0) + "公里以内");
      }
      
      item.distance.setVisibility(View.VISIBLE);
    }else{
      item.distance.setVisibility(View.GONE);
    }

    return convertView;
  }
}
