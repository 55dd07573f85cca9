/*
 * Binds notification entries to rows showing the poster's avatar or a letter badge, name, message
 * text, time and a preview of the related Tucao. Rows are recycled through a ViewHolder, so the
 * avatar and preview branches cancel or replace any pending image load and reset visibility. Two
 * option sets keep different placeholders, one for avatars and one for preview pictures. The badge
 * background bitmap is loaded once in the constructor and reused by every row.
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
import com.elnetro.hunt.activity.lietouquan.data.PostUserInfo;
import com.elnetro.hunt.activity.lietouquan.data.Tucao;
import com.elnetro.hunt.activity.lietouquan.data.TucaoNotify;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("UseSparseArrays") 
public class TucaoNofityAdapter extends BaseAdapter{
	
	private Activity activity;
	private LayoutInflater inflater;
	private List<TucaoNotify> list;
	private  DisplayImageOptions options;
	private  DisplayImageOptions options2;
	private ImageLoader imageLoader;
	/**
	 * Background shown in place of an avatar when the poster has none; one instance is shared by
	 * all rows.
	 */
	private Bitmap bitmap;

	public TucaoNofityAdapter(Activity activity,List<TucaoNotify> list,ImageLoader imageLoader){
		this.activity=activity;
		this.inflater=activity.getLayoutInflater();
		this.list=list;
		this.imageLoader=imageLoader;
		intDisplayImageOptions();
		intDisplayImageOptions2();
		bitmap=BitmapHelper.getImage(activity, R.drawable.name_bg);
	}
	
	/**
	 * Only replaces the list reference; the caller must run notifyDataSetChanged to redraw.
	 */
	public void setData(List<TucaoNotify> list){
		this.list=list;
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
	public View getView(int position,View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its views once and keeps them in the holder tag; a recycled row
		// reuses them.
		if(convertView == null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.wk_notify_adapter_layout, null);
			holder.avatarImage=(ImageView)convertView.findViewById(R.id.avatar);
			holder.nameFirstTV=(TextView)convertView.findViewById(R.id.name_first);
			holder.nameTV=(TextView)convertView.findViewById(R.id.name);
			holder.contentTV=(TextView)convertView.findViewById(R.id.content);
			holder.timeTV=(TextView)convertView.findViewById(R.id.time);
			holder.detailTV=(TextView)convertView.findViewById(R.id.question_detail);
			holder.imageView=(ImageView)convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		TucaoNotify feedNotify=list.get(position);
		PostUserInfo userInfo=feedNotify.getPost_user_info();
		String username=userInfo.getName();
		String url=userInfo.getAvatar();
		// Without an avatar URL any load still pending for this recycled view is cancelled so it
		// cannot overwrite the badge, then the shared bitmap and the uppercased first letter are
		// shown.
		if(TextUtils.isEmpty(url)){			
			imageLoader.cancelDisplayTask(holder.avatarImage);
			holder.avatarImage.setImageBitmap(bitmap);			
			// An empty or missing name leaves the letter blank.
			holder.nameFirstTV.setText(TextUtils.isEmpty(username) ? "" : username.substring(0, 1).toUpperCase());	
			holder.nameFirstTV.setVisibility(View.VISIBLE);
		}else{
			// With a URL the letter badge is hidden and the avatar is loaded with the avatar
			// placeholders.
			holder.nameFirstTV.setVisibility(View.GONE);
			imageLoader.displayImage(url, holder.avatarImage,options);	
			
		}	
		holder.nameTV.setText(username);
		// Clears any drawables around the name so none shows beside it.
		holder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		TextAutoLink.parseString(activity, holder.contentTV, new SpannableString(feedNotify.getContent()));
		holder.timeTV.setText(DateUtil.getTimeString(feedNotify.getCreated_at()));
		Tucao alignmentData=feedNotify.getTucao_info();
		
		// Made visible first; the branches below hide it again when a picture is shown.
		holder.detailTV.setVisibility(View.VISIBLE);
		if(alignmentData != null){
			String image= alignmentData.getPic_url();
			// A related Tucao without a picture URL shows its text; one with a URL shows the
			// picture instead.
			if(TextUtils.isEmpty(image)){
				holder.detailTV.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.GONE);
				TextAutoLink.parseString(activity, holder.detailTV, new SpannableString(alignmentData.getContent()));
			}else{
				holder.detailTV.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(image, holder.imageView,options2);
			}
		}else{
			// Without a related Tucao the text is emptied and any pending preview load is
			// cancelled before the image view is hidden, while the empty text view stays visible.
			holder.detailTV.setText("");
			imageLoader.cancelDisplayTask(holder.imageView);
			holder.imageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView avatarImage,imageView;
		TextView nameFirstTV,nameTV,contentTV,timeTV,detailTV;
	}
	
	/**
	 * Avatar loads use default_user_icon while loading, for an empty URI and on failure, cache in
	 * memory and on disk, and decode as RGB_565.
	 */
	private void intDisplayImageOptions(){
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_user_icon)
		.showImageForEmptyUri(R.drawable.default_user_icon)
		.showImageOnFail(R.drawable.default_user_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	/**
	 * Preview loads use the same settings as avatars except the placeholder, which is
	 * default_load_image.
	 */
	private void intDisplayImageOptions2(){
		options2 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_load_image)
		.showImageForEmptyUri(R.drawable.default_load_image)
		.showImageOnFail(R.drawable.default_load_image)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
}
