/*
 * Binds a list of Tucao posts to list rows, each showing the post text, an optional picture area,
 * an optional @ line, like and comment counts, and three action areas. getView reuses rows through
 * a ViewHolder kept as the row tag, so every branch resets the views an earlier post may have
 * changed. A single picture is sized from a width and height parsed out of its URL and scaled down
 * to fit half the screen width and a third of its height. Several pictures get equal square cells
 * instead. Picture taps open ViewPagerActivity with the picture URLs; other taps either post a
 * message carrying the row position to the shared Handler or start a share through the activity.
 */
package com.elnetro.hunt.activity.lietouquan.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elsato.chooseimages.bean.Photo;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.lietouquan.ViewPagerActivity;
import com.elnetro.hunt.activity.lietouquan.data.PicInfo;
import com.elnetro.hunt.activity.lietouquan.data.Tucao;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TucaoAdapter extends BaseAdapter{
	private List<Tucao> list;
	private BaseActivity activity;
	private LayoutInflater layoutInflater;
	private ListView listView;
	/**
	 * Receives what=10 or what=11 messages whose obj is the tapped row position; the owner of the
	 * Handler decides what each code does.
	 */
	private Handler handler;
	 private DisplayImageOptions options;
	 private ImageLoader imageLoader;
	
	/**
	 * The display options are built once here and shared by every row and picture load.
	 */
	public TucaoAdapter(BaseActivity activity,ListView listView, Handler handler, List<Tucao> list ,ImageLoader imageLoader){
		this.activity=activity;
		this.layoutInflater=activity.getLayoutInflater();
		this.listView=listView;
		this.handler=handler;
		this.list=list;
		this.imageLoader=imageLoader;
		intDisplayImageOptions();
	}
	
	/**
	 * Only swaps the list reference; the ListView refreshes once the caller runs
	 * notifyDataSetChanged.
	 */
	public void setData(List<Tucao> list){
		this.list=list;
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
	public int getViewTypeCount() {
		// Must be at least one more than the largest value getItemViewType returns, which is 1.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position 3 is type 1 and every other position is type 0, so the ListView keeps a
		// separate recycle pool for that one row; both types inflate the same layout.
		return position == 3? 1 : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its views once and caches them in the holder; a recycled row reads
		// them back from its tag.
		if(convertView == null){
			holder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.tucao_list_item_layout, null);
			holder.contentLayout = convertView.findViewById(R.id.content_layout);
			holder.contentTV=(TextView)convertView.findViewById(R.id.content);
			holder.image_layout=(LinearLayout)convertView.findViewById(R.id.image_layout);
			holder.atTV=(TextView)convertView.findViewById(R.id.at);
			holder.followTV = (TextView) convertView.findViewById(R.id.follow_count);
			holder.commentTV = (TextView) convertView.findViewById(R.id.comment_count);
			holder.layout1 = convertView.findViewById(R.id.layout1);
			holder.layout2 = convertView.findViewById(R.id.layout2);
			holder.layout3 = convertView.findViewById(R.id.layout3);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		final Tucao tucao=list.get(position);
		//设置用户评论信息
		TextAutoLink.parseString(activity,holder.contentTV, new SpannableString(tucao.getContent()));
		
		//设置图片
		final List<PicInfo> pics=tucao.getPics();
		// A null or empty picture list takes the text-only branch below.
		if(pics!=null && !pics.isEmpty()){

			holder.contentTV.setMinHeight(0);
			holder.contentTV.setGravity(Gravity.LEFT);
			holder.image_layout.setVisibility(View.VISIBLE);
			// A recycled row still holds the ImageViews of its earlier post, so they are cleared
			// before new ones are added.
			holder.image_layout.removeAllViews();
			
			if(pics.size()==1){
				
				ImageView imageView=new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				// Defaults used when the size cannot be read from the URL; the catch below keeps
				// these and the activity's imageThmb suffix.
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(activity.imageMaxWidth, activity.imageMaxHeight);
				final String uri=pics.get(0).getPic_url();
				String thmbUrl=activity.imageThmb;
				//从图片地址中解析宽高，解析失败时使用默认尺寸
				try {
					// Width is read between the first and last underscore and height between the
					// last underscore and the last dot, so a URL ending "_800_600.jpg" with no
					// other underscore gives 800 by 600; any other shape throws and falls to the
					// catch.
					int imageWidth=Integer.parseInt(uri.substring(uri.indexOf("_")+1,uri.lastIndexOf("_")));
					int imageHeight=Integer.parseInt(uri.substring(uri.lastIndexOf("_")+1,uri.lastIndexOf(".")));
					int w1 = imageWidth;
					int h1 = imageHeight;
					float w2 = (float)(activity.screenWidth/2.0);
					float h2 = (float)(activity.screenHeight/3.0);
					
					// Scales only when both sides exceed the limits, keeping the aspect ratio by
					// dividing by the larger ratio. On a 1080x1920 screen the limits are 540 and
					// 640; a 1600x960 picture gives ratios 2.96 and 1.5, so t=2.96 and the view is
					// 540x324, while a 1600x500 picture stays at full size.
					if(imageWidth > w2 && imageHeight > h2){
						float w3=imageWidth/w2;
						float h3 = imageHeight/h2;
						float t=Math.max(w3, h3);
						w1=(int)(imageWidth/t);
						h1=(int)(imageHeight/t);
					}
					params=new LinearLayout.LayoutParams(w1, h1);
					// Replaces imageThmb with a query suffix carrying the computed size, appended
					// to the URL when loading.
					thmbUrl = "?imageView/2/w/"+w1+"/h/"+h1;
				} catch (Exception e) {
				}

				holder.image_layout.addView(imageView, params);
				
				imageLoader.displayImage(uri+thmbUrl, imageView,options);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(activity,ViewPagerActivity.class);
						ArrayList<Photo> list = new ArrayList<Photo>();
						Photo p = new Photo();
						// The full-size URL is passed, without the size suffix used for the
						// thumbnail.
						p.imgPath = uri;
						list.add(p);
						intent.putExtra("list_data",list);
						activity.startActivity(intent);
					}
				});
			}else{
				// Three equal squares with four 10dp gaps; on a 1080px screen where 10dp is 30px,
				// each side is (1080-120)/3 = 320px.
				int width=(activity.screenWidth-(CommonUtil.dip2px(activity, 10))*4)/3;
				int height=width;
				
				for(int i=0;i<pics.size();i++){
					ImageView imageView=new ImageView(activity);
					// The index is stored as the view id so the click handler can report which
					// picture was tapped.
					imageView.setId(i);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, height);
					// Only the middle cell gets left and right margins, forming the two inner gaps
					// of a three-cell row.
					if(i==1){
						params.setMargins(CommonUtil.dip2px(activity, 10), 0, CommonUtil.dip2px(activity, 10), 0);
					}
					final String uri=pics.get(i).getPic_url();
					String image_url=uri+"?imageView/2/w/"+width+"/h/"+height;
					imageLoader.displayImage(image_url, imageView,options);
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity,ViewPagerActivity.class);
							ArrayList<Photo> list = new ArrayList<Photo>();
							// Every picture of the post is passed so the viewer can page through
							// them, starting at select_position.
							for(int j = 0; j < pics.size();j++){
								String imgPath = pics.get(j).getPic_url();
								Photo p = new Photo();
								p.imgPath = imgPath;
								list.add(p);
							}
							intent.putExtra("list_data",list);
							intent.putExtra("select_position",imageView.getId() );
							activity.startActivity(intent);
						}
					});	
					holder.image_layout.addView(imageView, params);
				}
			}
		}else{
			// Without pictures the text is given a 100dp minimum height and centred vertically
			// instead.
			holder.contentTV.setMinHeight(CommonUtil.dip2px(activity, 100));
			holder.contentTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			holder.image_layout.setVisibility(View.GONE);
			
		}
		//设置@信息
		String at = tucao.getAt();
		// Recycled rows may show an earlier @ line, so the empty case hides it explicitly.
		if(TextUtils.isEmpty(at)){
			
			holder.atTV.setVisibility(View.GONE);
		}else{
			holder.atTV.setVisibility(View.VISIBLE);
			holder.atTV.setText("@"+at);
		}
		
		int is_tu = tucao.getAlready_thumbup();
		// An already_thumbup value of 1 means the current user has liked the post; any other value
		// shows the normal icon.
		if(is_tu == 1){
			holder.followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(activity, R.drawable.common_good_select),null, null, null);
		}else{
			holder.followTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(activity, R.drawable.common_good_normal),null, null, null);
		}
		
		//设置赞数
		
		holder.commentTV.setCompoundDrawablesWithIntrinsicBounds(BitmapHelper.getDrawable(activity, R.drawable.common_reply), null, null, null);
		int thumbup_count = tucao.getThumbup_count();
		// Counts above 99 show "99+"; zero or below shows the word for like instead of a number.
		if(thumbup_count > 0){
			holder.followTV.setText(thumbup_count > 99 ? "99+" :(thumbup_count+""));
		}else{
			holder.followTV.setText("赞");
		}
		
		//设置评论
		
		int comment_count = tucao.getComment_count();
		// Same capping as the like count: above 99 shows "99+", zero or below shows the word for
		// comment.
		if(comment_count > 0){
			holder.commentTV.setText(comment_count > 99 ? "99+" :(comment_count+""));
		}else{
			holder.commentTV.setText("评论");
		}
		
		//设置事件
		
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the content area and layout3 both send what=10 with the row position.
				handler.sendMessage(handler.obtainMessage(10,position));
			}
		});
		
		holder.layout3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(10,position));
			}
		});
		holder.layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// layout2 sends what=11, the only tap that uses this code.
				handler.sendMessage(handler.obtainMessage(11,position));
			}
		});
		holder.layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Shares the post text with a link carrying the post's tc_id; type 1 is passed
				// through to onClickShare unchanged.
				String title = "匿名八卦【示例应用】";
				String text = tucao.getContent();
				String url = "http://share.example/letter/baguainfo?tc_id="+tucao.getTc_id();
				int type = 1;
				activity.onClickShare(title, text, url, type);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the looked-up child views of one row so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		View contentLayout;
		TextView contentTV,atTV,followTV,commentTV;
		LinearLayout image_layout;
		View layout1, layout2, layout3;
	}

	
	/**
	 * Loads show default_load_image while loading, for an empty URI and on failure, cache in
	 * memory and on disk, and decode as RGB_565, which uses 2 bytes per pixel and drops alpha.
	 */
	private void intDisplayImageOptions(){
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_load_image)
		.showImageForEmptyUri(R.drawable.default_load_image)
		.showImageOnFail(R.drawable.default_load_image)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	private void setColor(ViewHolder holder,int color_key){
		switch(color_key){
		case 1:
			holder.contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.wk_bg_color_1));
			break;
		case 2:
			holder.contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.wk_bg_color_2));
			break;
		case 3:
			holder.contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.wk_bg_color_3));
			break;
		case 4:
			holder.contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.wk_bg_color_4));
			break;
		default:
			holder.contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.wk_bg_color_5));
			break;
		}
	}
}
