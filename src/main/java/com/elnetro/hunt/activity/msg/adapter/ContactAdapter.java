package com.elnetro.hunt.activity.msg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elsato.view.util.Sidebar;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.msg.data.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录Adapter：好友按首字母排好序传入，每组第一行显示字母头；
 * 作为SectionIndexer供右侧字母条跳转。
 */
public class ContactAdapter extends ArrayAdapter<UserInfo> implements SectionIndexer {

	private LayoutInflater layoutInflater;
	private int res;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/** 字母分组及每组第一行的位置 */
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionPositions = new ArrayList<Integer>();

	public ContactAdapter(Context context, int resource, List<UserInfo> objects, Sidebar sidebar,
			ImageLoader imageLoader) {
		super(context, resource, objects);
		this.res = resource;
		this.imageLoader = imageLoader;
		layoutInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user_icon)
				.showImageForEmptyUri(R.drawable.default_user_icon)
				.showImageOnFail(R.drawable.default_user_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		for (int i = 0; i < objects.size(); i++) {
			String header = objects.get(i).getHeader();
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(header)) {
				sections.add(header);
				sectionPositions.add(i);
			}
		}
		// 字母条按新的分组重画
		sidebar.invalidate();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(res, null);
		}
		TextView headerTV = (TextView) convertView.findViewById(R.id.header);
		ImageView avatarIV = (ImageView) convertView.findViewById(R.id.avatar);
		TextView nameTV = (TextView) convertView.findViewById(R.id.name);
		TextView positionTV = (TextView) convertView.findViewById(R.id.position);

		UserInfo userInfo = getItem(position);
		String header = userInfo.getHeader();
		if (position == 0 || !header.equals(getItem(position - 1).getHeader())) {
			headerTV.setVisibility(View.VISIBLE);
			headerTV.setText(header);
		} else {
			headerTV.setVisibility(View.GONE);
		}
		nameTV.setText(userInfo.getName());

		// 职位@公司，缺一项则只显示另一项
		String positionName = userInfo.getPositionname();
		String company = userInfo.getCompany();
		if (TextUtils.isEmpty(positionName)) {
			positionTV.setText(TextUtils.isEmpty(company) ? "" : company);
		} else {
			positionTV.setText(TextUtils.isEmpty(company) ? positionName : positionName + "@" + company);
		}
		imageLoader.displayImage(userInfo.getAvatar(), avatarIV, options);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		while (section + 1 < sectionPositions.size() && sectionPositions.get(section + 1) <= position) {
			section++;
		}
		return section;
	}

}
