/*
 * Binds a list of Position objects to list rows built from the common_info_card layout, caching
 * each row's four child views in a ViewHolder stored as the view tag. getView turns each position
 * into three text lines and shows its logo through the shared ImageLoader, or a bundled drawable
 * when the logo is empty. The list is held by reference, so later changes to it show on the next
 * getView.
 */
package com.elnetro.hunt.activity.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.util.MyImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的职位Adapter
 *
 */
public class MyPositionAdapter extends BaseAdapter {

	private List<Position> positions;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;

	public MyPositionAdapter(Context context, List<Position> positions) {
		layoutInflater = LayoutInflater.from(context);
		this.positions = positions;
		imageLoader = ImageLoader.getInstance();
		// The options object comes from the application singleton, so every row uses the same
		// display options.
		displayImageOptions = HuntApplication.getInstance().getDisplayImageOptions();
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public Object getItem(int position) {
		return positions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available. Only then is the layout inflated
		// and its children looked up; the holder saved as the tag is reused on later calls.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.common_info_card, null);
			viewHolder = new ViewHolder();
			viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.common_info_card_avatar);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.common_info_card_text1);
			viewHolder.tvRequire = (TextView) convertView.findViewById(R.id.common_info_card_text2);
			viewHolder.tvPublish = (TextView) convertView.findViewById(R.id.common_info_card_text3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Position newPosition = positions.get(position);
		// Example: name "Java" and city "Beijing" give "Java（Beijing）", with full-width
		// parentheses.
		viewHolder.tvName.setText(newPosition.getName() + "（" + newPosition.getCityName() + "）");
		// Produces e.g. "15k~20k | Bachelor | 3工作经验" (work experience). The salary text is
		// prebuilt when MyPositionTask parses the position.
		viewHolder.tvRequire.setText(newPosition.getSalaryName() + " | " + newPosition.getEduLevel() + " | "
				+ newPosition.getWorkyear() + "工作经验");
		viewHolder.tvPublish.setText("发布人：" + newPosition.getHunterName() + "   能力值：" + newPosition.getHunterEnergy());

		// An empty or null logo skips the network load and shows default_position_logo. Otherwise
		// the loader fetches the URL, and the listener is given default_user_icon.
		if (TextUtils.isEmpty(newPosition.getLogo())) {
			viewHolder.ivLogo.setImageResource(R.drawable.default_position_logo);
		} else {
			imageLoader.displayImage(newPosition.getLogo(), viewHolder.ivLogo, displayImageOptions,
					new MyImageLoadingListener(R.drawable.default_user_icon));
		}

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView ivLogo;
		TextView tvName;
		TextView tvRequire;
		TextView tvPublish;
	}

}
