/*
 * Shows the job posts a user has sent, one PostJobRequestData per row, using the job_list_item
 * layout. Only the row layout and the reward, job and company views are looked up and set. Each
 * row's background cycles through seven selectors by position, and views are recycled through a
 * holder kept in the tag.
 */
package com.elnetro.hunt.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.data.PostJobRequestData;

import java.util.List;

public class PostJobHistoryAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private List<PostJobRequestData> list;
  
  public PostJobHistoryAdapter(LayoutInflater inflater,List<PostJobRequestData> list){
    this.inflater = inflater;
    this.list = list;
  }

  /**
   * Holds four of the layout's views; the salary, distance and tag views in job_list_item are
   * never touched here and keep their layout defaults.
   */
  class ViewHorder{
    TextView company;
    TextView job;
    TextView reward;
    RelativeLayout item;
  }
  
  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int arg0) {
    // Returns null here and id 0 below for every row, so callers read from the list they passed
    // in.
    return null;
  }

  @Override
  public long getItemId(int arg0) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHorder item;
    if(convertView == null){
      item = new ViewHorder();
      convertView = inflater.inflate(R.layout.job_list_item, null);
      
      item.item = (RelativeLayout)convertView.findViewById(R.id.item_layout);
      item.reward = (TextView)convertView.findViewById(R.id.reward);
      item.job = (TextView)convertView.findViewById(R.id.job);
      item.company = (TextView)convertView.findViewById(R.id.company);
      
      convertView.setTag(item);
    }else{
      item = (ViewHorder)convertView.getTag();
    }
    
    PostJobRequestData postJobRequestData = list.get(position);

    // Position modulo 7 picks one of seven backgrounds, e.g. position 9 gives 2 and
    // list_bg3_selector; the switch covers each value from 0 to 6, so every row, recycled or not,
    // gets its background reset.
    int color = (position % 7);
    //根据color来设置背景
    switch (color) {
      case 0:
        item.item.setBackgroundResource(R.drawable.list_bg1_selector);
        break;
      case 1:
        item.item.setBackgroundResource(R.drawable.list_bg2_selector);
        break;
      case 2:
        item.item.setBackgroundResource(R.drawable.list_bg3_selector);
        break;
      case 3:
        item.item.setBackgroundResource(R.drawable.list_bg4_selector);
        break;
      case 4:
        item.item.setBackgroundResource(R.drawable.list_bg5_selector);
        break;
      case 5:
        item.item.setBackgroundResource(R.drawable.list_bg6_selector);
        break;
      case 6:
        item.item.setBackgroundResource(R.drawable.list_bg7_selector);
        break;
    }
    
    item.reward.setText(postJobRequestData.getReward());
    // The job text view is given the position and the company view the company.
    item.job.setText(postJobRequestData.getPosition());
    item.company.setText(postJobRequestData.getCompany());
    
    return convertView;
  }
}
