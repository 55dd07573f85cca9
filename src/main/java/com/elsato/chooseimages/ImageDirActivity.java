package com.elsato.chooseimages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elsato.chooseimages.bean.Dir;
import com.elsato.chooseimages.bean.Photo;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图片：先列出图片目录，点目录进入该目录的图片网格勾选，点“完成”返回。
 * 传入和返回的已选图片都放在RES_PHOTO_LIST里。
 */
public class ImageDirActivity extends BaseActivity {

	public static final String RES_PHOTO_LIST = "res_photo_list";

	/** 最多可选的图片数 */
	private static final int MAX_COUNT = 3;

	private ArrayList<Photo> selectedList;
	private List<Dir> dirs;
	/** 正在看的目录，为null时显示目录列表 */
	private Dir currentDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedList = getIntent().getParcelableArrayListExtra(RES_PHOTO_LIST);
		dirs = ImageManager.loadDirs(this);
		showDirs();
	}

	private void showDirs() {
		currentDir = null;
		setContentView(R.layout.choose_image_dir);
		initTitle("相册");
		ListView listView = (ListView) findViewById(R.id.mListView);
		listView.setAdapter(new DirAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPhotos(dirs.get(position));
			}
		});
	}

	private void showPhotos(Dir dir) {
		currentDir = dir;
		setContentView(R.layout.choose_images);
		initTitle(dir.name);
		final List<Photo> photos = ImageManager.getPhotos(dir);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		final PhotoAdapter adapter = new PhotoAdapter(photos);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position).imgPath;
				int index = indexOfSelected(path);
				if (index >= 0) {
					selectedList.remove(index);
				} else if (selectedList.size() >= MAX_COUNT) {
					showToast("最多选取" + MAX_COUNT + "张图片");
				} else {
					selectedList.add(photos.get(position));
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initTitle(String title) {
		initTitleViewByText(true, true, title);
		tvRightText.setText("完成");
	}

	private int indexOfSelected(String path) {
		for (int i = 0; i < selectedList.size(); i++) {
			if (path.equals(selectedList.get(i).imgPath)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onRightTitleTextViewClick() {
		Intent data = new Intent();
		data.putParcelableArrayListExtra(RES_PHOTO_LIST, selectedList);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onLeftTitleImageButtonClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// 在图片网格里返回目录列表
		if (currentDir != null) {
			showDirs();
		} else {
			super.onBackPressed();
		}
	}

	private class DirAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dirs.size();
		}

		@Override
		public Object getItem(int position) {
			return dirs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.choose_image_dir_item, null);
			}
			Dir dir = dirs.get(position);
			imageLoader.displayImage("file://" + dir.imgPath,
					(ImageView) convertView.findViewById(R.id.imageView));
			((TextView) convertView.findViewById(R.id.text)).setText(dir.name + "(" + dir.length + ")");
			return convertView;
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		private List<Photo> photos;

		PhotoAdapter(List<Photo> photos) {
			this.photos = photos;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.choose_images_item, null);
			}
			String path = photos.get(position).imgPath;
			imageLoader.displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.iv));
			convertView.findViewById(R.id.check).setVisibility(
					indexOfSelected(path) >= 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

}
