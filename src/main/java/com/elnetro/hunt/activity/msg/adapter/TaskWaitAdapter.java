package com.elnetro.hunt.activity.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.msg.data.TaskWaitData;
import com.elnetro.hunt.application.HuntApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 待完成任务列表Adapter：任务图标、名称和说明
 */
public class TaskWaitAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TaskWaitData> list;
	private ImageLoader imageLoader;

	public TaskWaitAdapter(Context context, List<TaskWaitData> list, ImageLoader imageLoader) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.imageLoader = imageLoader;
	}

	public void setList(List<TaskWaitData> list) {
		this.list = list;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.task_wait_list_item, null);
			holder = new ViewHolder();
			holder.iconImage = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name);
			holder.contentTV = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TaskWaitData taskWaitData = list.get(position);
		holder.nameTV.setText(taskWaitData.getTask_name());
		holder.contentTV.setText(taskWaitData.getTask_content());
		imageLoader.displayImage(taskWaitData.getTask_logo(), holder.iconImage,
				HuntApplication.getInstance().getDisplayImageOptions());
		return convertView;
	}

	private class ViewHolder {
		ImageView iconImage;
		TextView nameTV;
		TextView contentTV;
	}

}
