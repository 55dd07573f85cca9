/*
 * Shows followed companies as rows with logo, name and address. The constructor decodes the
 * default company logo once, and every row shares that bitmap. getView reuses recycled rows
 * through a tagged ViewHorder, then binds a fresh AQuery to the row to set the logo and texts.
 */
package com.elnetro.hunt.ui.center.adapter;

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
import com.elnetro.hunt.ui.center.data.FollowedCompany;
import com.elnetro.hunt.utils.ImageUtils;

import java.util.List;

public class MyFollowedRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<FollowedCompany> list;
	/**
	 * Decoded once from the bundled company logo and shared by every row, both as the immediate
	 * image and as the loading placeholder.
	 */
	private Bitmap preset;

	public MyFollowedRecordAdapter(Context context, List<FollowedCompany> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		preset = ImageUtils.getBitmapByResource(context, R.drawable.company_logo);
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
		ViewHorder holder;
		if (convertView == null) {
			holder = new ViewHorder();
			convertView = inflater.inflate(R.layout.center_my_followed_list_item, null);
			holder.companyaddress = (TextView) convertView.findViewById(R.id.companyaddress);
			holder.company = (TextView) convertView.findViewById(R.id.company); 
			holder.logoImageView = (ImageView) convertView.findViewById(R.id.logo);
			convertView.setTag(holder);
		} else 
			holder = (ViewHorder) convertView.getTag();		
		
		FollowedCompany positionInfo = list.get(position);
		// A new AQuery for each call, scoped to this row's view, so the image load targets the row
		// being bound now.
		AQuery aq = new AQuery(convertView);
		
		String logo = positionInfo.getLogo();
		// Rows without a logo URL get the shared default at once, with no network request.
		// Otherwise the remote logo loads with memory and file caching and falls back to the
		// bundled drawable.
		if(TextUtils.isEmpty(logo)){
			((AQuery)aq.id(holder.logoImageView)).image(preset);	
		}else{
			((AQuery)aq.id(holder.logoImageView)).image(logo, true, true, 0, R.drawable.company_logo,preset, -2);
		}
		((AQuery)aq.id(holder.companyaddress)).text(positionInfo.getCompanyaddress());
		((AQuery)aq.id(holder.company)).text(positionInfo.getCompanyname());
		return convertView;
		
	}

	class ViewHorder {
		TextView companyaddress;
		TextView company;
		ImageView logoImageView;
	}
}
