/*
 * Binds a list of recommended contacts to list rows: name, verification badge, position and
 * company line, avatar and one action button. getView reuses rows through a ViewHolder kept as the
 * view tag, so each branch resets what an earlier item may have set. Button taps do nothing
 * locally; they post a Message with the row position to the Handler passed in.
 */
package com.elnetro.hunt.activity.lietouquan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.data.RecommentContacts;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.MyImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactListAdapter extends BaseAdapter{

	private Context context;
	private List<RecommentContacts> datas;
	private LayoutInflater layoutInflater;
	private Bitmap defaultBitmap;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;
	private Handler handler;
	
	public ContactListAdapter(Context context,List<RecommentContacts> datas,ImageLoader imageLoader,Handler handler){
		this.context=context;
		this.layoutInflater=LayoutInflater.from(context);
		this.datas=datas;
		this.imageLoader=imageLoader;
		// Decoded once and reused as the background of every row that has no avatar URL.
		defaultBitmap = BitmapHelper.getImage(context, R.drawable.name_bg);
		// Stub, empty-URI and failure cases all show the default user icon. Loaded images are
		// cached in memory and on disc and decoded as RGB_565, which uses 2 bytes per pixel
		// instead of the 4 of ARGB_8888.
		displayImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_user_icon)
		.showImageForEmptyUri(R.drawable.default_user_icon)
		.showImageOnFail(R.drawable.default_user_icon).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.handler=handler;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates the layout and stores its child views in a ViewHolder tag. A reused
		// row reads them back, so each row view runs findViewById only once.
		if(convertView == null){
			viewHolder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.contact_new_list_item, null);
			viewHolder.nameTV=(TextView)convertView.findViewById(R.id.name);
			viewHolder.nameFirstTV=(TextView)convertView.findViewById(R.id.name_first);
			viewHolder.contentTV=(TextView)convertView.findViewById(R.id.content);
			viewHolder.iconImage=(ImageView)convertView.findViewById(R.id.icon);
			viewHolder.button=(Button)convertView.findViewById(R.id.add_button);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		RecommentContacts rosterData = datas.get(position);
		viewHolder.nameTV.setText(rosterData.getName());
		
		// Only an isVip of "1" shows the badge. Both other cases clear it so a reused row doesn't
		// keep the previous item's badge.
		if(rosterData.getIsVip()!=null){
			if("1".equals(rosterData.getIsVip())){
				Drawable drawable=BitmapHelper.getDrawable(context, R.drawable.hunter_verify);
				viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}else{
				viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}else{
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		
		// When both are non-empty, position and company are joined with "@": "Lead" and "Shop"
		// give "Lead@Shop". Either one alone is shown as it is, and neither leaves the line empty.
		String content="";
		if(TextUtils.isEmpty(rosterData.getPosition())){
			if(!TextUtils.isEmpty(rosterData.getCompany())){
				content=rosterData.getCompany();
			}else{
				content="";
			}
		}else{
			if(!TextUtils.isEmpty(rosterData.getCompany())){
				content=rosterData.getPosition()+"@"+rosterData.getCompany();
			}else{
				content=rosterData.getPosition();
			}
		}
		viewHolder.contentTV.setText(content);
		String url = rosterData.getAvatar();
		// Cancelling any pending load for this ImageView stops an earlier item's avatar from
		// replacing the default bitmap after the row is reused.
		if(TextUtils.isEmpty(url)){
			imageLoader.cancelDisplayTask(viewHolder.iconImage);
			viewHolder.iconImage.setImageBitmap(defaultBitmap);
			// An empty or missing name leaves the letter blank.
			String name = rosterData.getName();
			viewHolder.nameFirstTV.setText(TextUtils.isEmpty(name) ? "" : name.substring(
					0, 1).toUpperCase());
			viewHolder.nameFirstTV.setVisibility(View.VISIBLE);
		}else{
			viewHolder.nameFirstTV.setVisibility(View.GONE);
			imageLoader.displayImage(rosterData.getAvatar(),
					viewHolder.iconImage, displayImageOptions,
					new MyImageLoadingListener(R.drawable.default_user_icon));
		}
		// An isRegister of "0" gets the enabled green label for unregistered contacts. Otherwise
		// an isApply of "1" disables the button and turns it gray, and any other value gets the
		// enabled add label.
		if("0".equals(rosterData.getIsRegister())){
			viewHolder.button.setText("邀请");
			viewHolder.button.setEnabled(true);
			viewHolder.button.setBackgroundResource(R.drawable.common_green_btn_selector);
		}else{
			if("1".equals(rosterData.getIsApply())){
				viewHolder.button.setText("待验证");
				viewHolder.button.setEnabled(false);
				viewHolder.button.setBackgroundResource(R.drawable.common_gray_btn);
			}else{
				viewHolder.button.setText("添加");
				viewHolder.button.setEnabled(true);
				viewHolder.button.setBackgroundResource(R.drawable.common_green_btn_selector);
			}
		}
		final ViewHolder holder=viewHolder;
		viewHolder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message code comes from the button's current label: 11 for the unregistered
				// label and 10 for the add label. obj carries the boxed row position, which is
				// captured again on every bind, so a reused button reports the current row.
				String text=holder.button.getText().toString();
				Message message=handler.obtainMessage();
				if(text.equals("邀请")){
					message.what=11;
				}else if(text.equals("添加")){
					message.what=10;
				}
				message.obj=position;
				handler.sendMessage(message);
			}
		});
		return convertView;
	}
	
	
	private class ViewHolder {
		TextView nameTV;
		TextView nameFirstTV;
		TextView contentTV;
		ImageView iconImage;
		Button button;
	}


}
