package com.elnetro.hunt.activity.lietouquan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elsato.chooseimages.bean.Photo;
import com.elnetro.hunt.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发布页已选图片的Adapter。路径为空的Photo是“添加图片”按钮。
 */
public class PostImagesAdapter extends BaseAdapter {

	private Context context;
	private List<Photo> list;
	private int itemSize;

	public PostImagesAdapter(Context context, List<Photo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 按屏幕宽度设置每张图片的边长
	 */
	public void setParams(int screenWidth) {
		itemSize = screenWidth / 4;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		Photo photo = list.get(position);
		if (TextUtils.isEmpty(photo.imgPath)) {
			imageView.setImageResource(R.drawable.post_image_add);
		} else {
			ImageLoader.getInstance().displayImage("file://" + photo.imgPath, imageView);
		}
		return imageView;
	}

}
