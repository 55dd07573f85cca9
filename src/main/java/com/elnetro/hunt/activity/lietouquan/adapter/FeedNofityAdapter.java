/*
 * Binds FeedNotify items to notification rows, reusing views through a ViewHolder kept in each
 * view's tag. Each row shows the posting user's avatar, or name_bg with the name's first letter
 * when the avatar URL is empty. It also shows the name, the notification content and a time string
 * from DateUtil. The related feed appears as its image, or as its text when it has no image.
 * Avatar and feed images use two option sets built in the constructor that differ only in their
 * placeholder drawable.
 */
package com.elnetro.hunt.activity.lietouquan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.data.FeedNotify;
import com.elnetro.hunt.activity.lietouquan.data.NotifyFeed;
import com.elnetro.hunt.activity.lietouquan.data.PostUserInfo;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.DateUtil;
import com.elnetro.hunt.util.MyImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我获得的提示 猎头圈
 * 
 */
@SuppressLint("UseSparseArrays")
public class FeedNofityAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;

	private List<FeedNotify> list;
	private ImageLoader imageLoader;
	/**
	 * name_bg placeholder, decoded once and shared by rows whose user has no avatar.
	 */
	private Bitmap bitmap;
	public FeedNofityAdapter(Activity activity, List<FeedNotify> list,
			ImageLoader imageLoader) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.list = list;
		this.imageLoader = imageLoader;
		intDisplayImageOptions();
		intDisplayImageOptions2();
		bitmap = BitmapHelper.getImage(activity, R.drawable.name_bg);
	}
	/**
	 * Only replaces the reference; call notifyDataSetChanged afterwards for the list to redraw.
	 */
	public void setData(List<FeedNotify> list) {
		this.list = list;
	}
	public int getCount() {
		return list.size();
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The first bind of a row inflates it and caches its child views; later binds of a
		// recycled view read them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.wk_notify_adapter_layout,
					null);
			viewHolder.avatarImage = (ImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.nameFirstTV = (TextView) convertView
					.findViewById(R.id.name_first);
			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.name);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.time);
			viewHolder.detailTV = (TextView) convertView
					.findViewById(R.id.question_detail);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FeedNotify feedNotify = list.get(position);
		// Expects every item to carry a non-null post_user_info.
		PostUserInfo userInfo = feedNotify.getPost_user_info();
		String username = userInfo.getName();
		String url = userInfo.getAvatar();
		if (TextUtils.isEmpty(url)) {
			// Cancels an avatar load still pending on this recycled view so it cannot overwrite
			// the placeholder.
			imageLoader.cancelDisplayTask(viewHolder.avatarImage);
			viewHolder.avatarImage.setImageBitmap(bitmap);
			// An empty or missing name leaves the letter blank.
			viewHolder.nameFirstTV.setText(TextUtils.isEmpty(username) ? "" : username.substring(0, 1)
					.toUpperCase());
			viewHolder.nameFirstTV.setVisibility(View.VISIBLE);
		} else {
			viewHolder.nameFirstTV.setVisibility(View.GONE);
			imageLoader.displayImage(url, viewHolder.avatarImage, options,
					(new MyImageLoadingListener(R.drawable.default_user_icon)));
		}
		viewHolder.nameTV.setText(username);
		// Removes any compound drawables around the name text.
		viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		TextAutoLink
					.parseString(activity, viewHolder.contentTV,
							new SpannableString(feedNotify.getContent()));
		viewHolder.timeTV.setText(DateUtil.getTimeString(feedNotify.getCreated_at()));
		// Expects every item to carry a non-null feed_info.
		NotifyFeed feed=feedNotify.getFeed_info();
		String image=feed.getImage();
		// Both visibilities are set in each branch because a recycled row may still show the other
		// form of the feed.
		if(TextUtils.isEmpty(image)){
			viewHolder.detailTV.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.GONE);
			TextAutoLink
			.parseString(activity, viewHolder.detailTV,
					new SpannableString(feed.getTxt()));
		}else{
			viewHolder.detailTV.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
			// Feed images use options2, whose placeholder is default_load_image rather than the
			// user icon.
			imageLoader.displayImage(image, viewHolder.imageView, options2,
					(new MyImageLoadingListener(R.drawable.default_load_image)));
		}

		return convertView;
	}

	/**
	 * RGB_565 drops alpha and stores two bytes per pixel instead of four, halving decoded bitmap
	 * memory.
	 */
	private void intDisplayImageOptions() {
		// #start 图片显示操作初始化
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user_icon)
				.showImageForEmptyUri(R.drawable.default_user_icon)
				.showImageOnFail(R.drawable.default_user_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// #end 图片显示操作初始化
	}

	private void intDisplayImageOptions2() {
		// #start 图片显示操作初始化
		options2 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_load_image)
				.showImageForEmptyUri(R.drawable.default_load_image)
				.showImageOnFail(R.drawable.default_load_image).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// #end 图片显示操作初始化
	}

	private DisplayImageOptions options;

	private DisplayImageOptions options2;
	class ViewHolder {
		ImageView avatarImage;

		TextView nameFirstTV;

		TextView nameTV;

		TextView contentTV;
		TextView timeTV;

		TextView detailTV;

		ImageView imageView;

	}

}
