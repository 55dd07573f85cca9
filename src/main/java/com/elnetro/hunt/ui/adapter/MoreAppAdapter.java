/*
 * Lists app entries from AppInfo items, each row showing an icon, a name and a title from
 * more_app_item. Rows are reused through a holder kept in the view's tag. AQuery loads the icon
 * and falls back to the launcher bitmap that the constructor loads once.
 */
package com.elnetro.hunt.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elnetro.hunt.R;
import com.elnetro.hunt.data.AppInfo;
import com.elnetro.hunt.tools.BitmapHelper;

import java.util.List;

public class MoreAppAdapter extends BaseAdapter {

  private List<AppInfo> list;
  private LayoutInflater inflater;
  private Bitmap preset;
  
  public MoreAppAdapter(Context context,List<AppInfo> list){
    this.inflater = LayoutInflater.from(context);
    this.list = list;
    
    this.preset = BitmapHelper.getImage(context, R.drawable.ic_launcher);
  }
  
  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int arg0) {
    // Returns the AppInfo at that position; getItemId below gives 0 for every row.
    return list.get(arg0);
  }

  @Override
  public long getItemId(int arg0) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup viewGroup) {
    HorldView horldView = null;
    if (convertView == null) {
      horldView = new HorldView();
      convertView = inflater.inflate(R.layout.more_app_item, null);

      horldView.imageView = (ImageView) convertView.findViewById(R.id.image);
      horldView.nameTextView = (TextView) convertView.findViewById(R.id.name);
      horldView.titleTextView = (TextView) convertView.findViewById(R.id.title);

      convertView.setTag(horldView);
    } else {
      horldView = (HorldView) convertView.getTag();
    }

    // A new AQuery wraps the row on each call; the holder's views are passed to it directly, so no
    // view is looked up by id again.
    AQuery aQuery = new AQuery(convertView);
    AppInfo appInfo = list.get(position);
    
    String url = appInfo.getIcon();
    // An empty or null icon URL sets the preset bitmap at once; otherwise the URL is loaded with
    // memory and file caching, ic_launcher as the fallback resource and preset as the placeholder.
    if(TextUtils.isEmpty(url)){
      aQuery.id(horldView.imageView).image(preset);
    }else{
      aQuery.id(horldView.imageView).image(url, true, true, 0, R.drawable.ic_launcher, preset, -2);
    }
    
    aQuery.id(horldView.nameTextView).text(appInfo.getName());
    aQuery.id(horldView.titleTextView).text(appInfo.getTitle());
    

    return convertView;
  }

  class HorldView {
    ImageView imageView;
    TextView nameTextView;
    TextView titleTextView;
  }

}
