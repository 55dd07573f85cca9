/*
 * Binds a list of ApplyUserInfo records to reusable list rows. Each row shows a name with an
 * optional verification badge, a position/company line, an avatar or a first-letter placeholder,
 * and an action button. The constructor builds the image options and loads the shared placeholder
 * bitmap once. getView reuses rows through a ViewHolder kept in the view's tag, and resets each
 * per-row visual it sets so recycled rows carry nothing over. Taps are posted to the supplied
 * Handler as Messages whose obj is the row position: what 100 for a row tap and what 2 for the
 * button.
 */
package com.elnetro.hunt.activity.msg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;
import com.elnetro.hunt.activity.msg.data.ApplyUserInfo;
import com.elnetro.hunt.util.BitmapHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RosterAdapter extends BaseAdapter{

	private Context context;
	
	private LayoutInflater layoutInflater;
	
	private List<ApplyUserInfo> data;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions options;
	
	/**
	 * Placeholder drawn behind the first letter for rows without an avatar; decoded once in the
	 * constructor and shared by all such rows.
	 */
	private Bitmap bitmap;
	
	private Handler handler;
	
	/**
	 * 1 by default; 1 enables row taps and gives the button the add label, 2 gives it the agree
	 * label, and any other value gets the add label with no row-tap listener.
	 */
	private int type=1;
	
	public RosterAdapter(Context context, List<ApplyUserInfo> data,
			ImageLoader imageLoader,Handler handler) {
		super();
		this.context = context;
		layoutInflater=LayoutInflater.from(context);
		this.data=data;
		this.imageLoader=imageLoader;
		intDisplayImageOptions();
		bitmap=BitmapHelper.getImage(context, R.drawable.name_bg);
		this.handler=handler;
	}

	/**
	 * Read on each getView call, so it only affects rows bound after the change.
	 */
	public void setType(int type){
		this.type=type;
	}
	
	/**
	 * Only replaces the reference; rows show the new list once the ListView rebinds them. data
	 * must not be null, since getCount and getView call it directly.
	 */
	public void setList(List<ApplyUserInfo> data){
		this.data=data;
	}
	
	/**
	 * The stub, empty-URI and failure cases all show the default user icon; images are cached in
	 * memory and on disk, and RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
	 */
	private void intDisplayImageOptions() {
	    options = new DisplayImageOptions.Builder()
	    .showStubImage(R.drawable.default_user_icon)
	    .showImageForEmptyUri(R.drawable.default_user_icon)
	    .showImageOnFail(R.drawable.default_user_icon)
	    .cacheInMemory(true)
	    .cacheOnDisc(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .build();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not stay with a record when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view==null){
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the item root's layout_* attributes are not
			// applied.
			view = layoutInflater.inflate(R.layout.contact_new_list_item,
					null);
			viewHolder.layout=view.findViewById(R.id.layout);
			viewHolder.nameTV=(TextView)view.findViewById(R.id.name);
			viewHolder.nameFirstTV=(TextView)view.findViewById(R.id.name_first);
			viewHolder.contentTV=(TextView)view.findViewById(R.id.content);
			viewHolder.iconImage=(ImageView)view.findViewById(R.id.icon);
			viewHolder.button=(Button)view.findViewById(R.id.add_button);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ApplyUserInfo rosterData=data.get(position);
		viewHolder.nameTV.setText(rosterData.getName());
		
		HuntInfo huntInfo=rosterData.getH_info();
		if(huntInfo!=null){
			if("1".equals(huntInfo.getIs_vip())){
				// The badge goes on the right of the name only when is_vip is exactly "1".
				viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, 
						 null, 
				         BitmapHelper.getDrawable(context, R.drawable.hunter_verify),
				         null);
			}else{
				// Both the non-VIP and missing-HuntInfo branches clear all compound drawables,
				// because a recycled row may still carry the badge from a VIP row.
				viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, 
						 null, 
						 null,
				         null); 
			}
		}else{
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, 
					 null, 
					 null,
			         null); 
		}
		
		// Examples: positionname "Engineer" with company "Acme" gives "Engineer@Acme"; only
		// company gives "Acme"; only positionname gives "Engineer"; neither gives an empty line.
		String positionName="";
        if(TextUtils.isEmpty(rosterData.getPositionname())){
        	if(!TextUtils.isEmpty(rosterData.getCompany())){
        		positionName=rosterData.getCompany();
        	}
        }else{
        	if(!TextUtils.isEmpty(rosterData.getCompany())){
        		positionName=rosterData.getPositionname()+"@"+rosterData.getCompany();
        	}else{
        		positionName=rosterData.getPositionname();
        	}
        }
		viewHolder.contentTV.setText(positionName);
		
		String url = rosterData.getAvatar();
	    if(TextUtils.isEmpty(url)){
	        // Cancels any load still bound to this recycled ImageView, so an earlier row's avatar
	        // cannot arrive later and replace the placeholder.
	        imageLoader.cancelDisplayTask(viewHolder.iconImage);
	        viewHolder.iconImage.setImageBitmap(bitmap);
	        // A null or empty name leaves the first-letter text empty when there is no avatar.
	        String name=rosterData.getName();
	        viewHolder.nameFirstTV.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase());
	        viewHolder.nameFirstTV.setVisibility(View.VISIBLE);
	    }else{
	        // The letter is hidden so it does not sit over the loaded avatar.
	        viewHolder.nameFirstTV.setVisibility(View.GONE);
	    	imageLoader.displayImage(rosterData.getAvatar(), viewHolder.iconImage,options);
	    }
	    
		// Row taps send what 100 for every row in type 1, so a reused view never keeps another
		// row's position.
		if(type==1){
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg=new Message();
					msg.what=100;
					msg.obj=position;
					handler.sendMessage(msg);
				}
			});
		}
	    // An is_apply of "1" shows a disabled gray "待验证" button.
	    if("1".equals(rosterData.getIs_apply())){
	    	viewHolder.button.setText("待验证");
	    	// Disabling keeps a click listener left over from a recycled row from firing, since
	    	// this branch sets none.
	    	viewHolder.button.setEnabled(false);
	    	viewHolder.button.setBackgroundResource(R.drawable.common_gray_btn);
	    }else{
	    	viewHolder.button.setBackgroundResource(R.drawable.common_green_btn_selector);
	    	if(type==2){
	    		viewHolder.button.setText("同意");
	    	}else{
	    		viewHolder.button.setText("添加");
	    	}
	    	viewHolder.button.setEnabled(true);
			// A fresh listener per bind captures this row's position for the Handler.
			viewHolder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg=new Message();
					msg.what=2;
					msg.obj=position;
					handler.sendMessage(msg);
				}
			});
	    }
	    
		return view;
	}

	private class ViewHolder{
		View layout;
		TextView nameTV;
		TextView contentTV;
		TextView nameFirstTV;
		ImageView iconImage;
		Button button;
	}
	
}
