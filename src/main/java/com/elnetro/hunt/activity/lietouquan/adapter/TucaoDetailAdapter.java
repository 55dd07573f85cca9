/*
 * Binds the comments under a Tucao post to list rows with avatar, name, text and a like toggle.
 * When a comment replies to someone, its text is prefixed with "回复", the reply name and a colon,
 * and the name is tinted. The like state is kept in two places: the TucaoComment model and a "1"
 * or "0" string tag on the like layout. A tap reads the tag, starts the up or down task, and
 * updates icon, count, tag and model at once without waiting for the task. Updating the model is
 * what keeps the new state when the row is later rebound from the list.
 */
package com.elnetro.hunt.activity.lietouquan.adapter;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.TucaoDetailActivity;
import com.elnetro.hunt.activity.lietouquan.data.TucaoComment;
import com.elnetro.hunt.activity.lietouquan.task.TucaoCommentThumbDownTask;
import com.elnetro.hunt.activity.lietouquan.task.TucaoCommentThumbUpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*
 * 吐槽下面评论的适配器
 */
@SuppressLint("UseSparseArrays") 
public class TucaoDetailAdapter extends BaseAdapter{
	
	private TucaoDetailActivity activity;
	private LayoutInflater inflater;
	private List<TucaoComment> list;
	private  DisplayImageOptions options;
	private ImageLoader imageLoader;

	
	/**
	 * Display options are built once and shared by every avatar load.
	 */
	public TucaoDetailAdapter(TucaoDetailActivity activity,List<TucaoComment> list,ImageLoader imageLoader){
		this.activity=activity;
		this.inflater=activity.getLayoutInflater();
		this.imageLoader=imageLoader;
		this.list=list;
		intDisplayImageOptions();
	}
	
	/**
	 * Only replaces the list reference; the view updates after the caller runs
	 * notifyDataSetChanged.
	 */
	public void setData(List<TucaoComment> list){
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
	public View getView(final int position,View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its views once and stores them in the holder tag; a recycled row
		// reads them back.
		if(convertView == null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.tucao_detail_adapter_layout, null);
			holder.imageView=(ImageView)convertView.findViewById(R.id.imageView);
			holder.contentTV=(TextView)convertView.findViewById(R.id.content);
			holder.nameTV=(TextView)convertView.findViewById(R.id.name);
			holder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_tucao_detail_adapter_layout_comment);
			holder.ivComment = (ImageView) convertView.findViewById(R.id.iv_tucao_detail_adapter_layout_comment);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_tucao_detail_adapter_layout_comment);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		final TucaoComment comment=list.get(position);
		String avatarUrl= comment.getAvatar_url();		
		imageLoader.displayImage(avatarUrl, holder.imageView,options);		
		holder.nameTV.setText(comment.getUser_name());
		
		String replay_name = comment.getReply_user_name();
		// Without a reply name the content is shown as it is; otherwise the prefix is added before
		// linking.
		if(TextUtils.isEmpty(replay_name)){
			TextAutoLink.parseString(activity,holder.contentTV, new SpannableString(comment.getContent()));
		}else{
			
			String str = "回复"+replay_name+":"+comment.getContent();
			SpannableString builder = new SpannableString(str);  
			ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_blue));
			// The prefix word is two characters, so the span runs from 2 to name length + 2 and
			// covers just the name; a name of 3 characters tints characters 2 to 4.
			builder.setSpan(redSpan,2,replay_name.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 

			TextAutoLink.parseString(activity,holder.contentTV,builder);
		}
		
		//已顶
	     if(comment.getAlready_thumbup().equals("1"))
	     {
	    	 holder.ivComment.setImageResource(R.drawable.common_good_select);
	     }else{
	    	 holder.ivComment.setImageResource(R.drawable.common_good_normal);
	     }
	     
	     String thumbup_count =  comment.getThumbup_count();
	     // A count of exactly "0" shows the word for like instead of a number.
	     if("0".equals(thumbup_count)){
	    	 holder.tvComment.setText("赞");
	     }else{
	    	 holder.tvComment.setText(thumbup_count);
	     }
	     // The tag mirrors the model's like flag so the click handler knows which way to toggle.
	     holder.llComment.setTag(comment.getAlready_thumbup());
	     holder.llComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is read at click time rather than the value captured at bind time, so
				// repeated taps on the same row alternate.
				if(v.getTag().equals("1")){
					thumbDown(comment,v);
				}else{
					thumbUp(comment,v);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageView,ivComment;
		LinearLayout llComment;
		TextView contentTV,nameTV,tvComment;
	}
	
	private void intDisplayImageOptions(){
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.wk_default_image)
		.showImageForEmptyUri(R.drawable.wk_default_image)
		.showImageOnFail(R.drawable.wk_default_image)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}
	
	/*
	 * 点赞
	 */
	private void thumbUp(TucaoComment comment,View layout){
		// The task runs in the background; the row is updated right away, before any result.
		new TucaoCommentThumbUpTask(comment.getComment_id()).execute();
		layout.setTag("1");				
		((ImageView)layout.findViewById(R.id.iv_tucao_detail_adapter_layout_comment)).setImageResource(R.drawable.common_good_select);
		TextView tvComment =(TextView)layout.findViewById(R.id.tv_tucao_detail_adapter_layout_comment);
		// The count is kept as a string, so it is parsed, incremented and stored back; "4" becomes
		// "5".
		String newThumbCount =String.valueOf(Integer.parseInt(comment.getThumbup_count())+1);
		tvComment.setText(newThumbCount);	
		comment.setThumbup_count(newThumbCount);
		// Writing the model keeps the liked state when the row is recycled and bound again.
		comment.setAlready_thumbup("1");
	}
	
	/*
	 * 取消点赞
	 */
	private void thumbDown(TucaoComment comment,View layout){
		new TucaoCommentThumbDownTask(comment.getComment_id()).execute();
		layout.setTag("0");
		((ImageView)layout.findViewById(R.id.iv_tucao_detail_adapter_layout_comment)).setImageResource(R.drawable.common_good_normal);
		TextView tvComment =(TextView)layout.findViewById(R.id.tv_tucao_detail_adapter_layout_comment);
		// Decrements the same way; a result of "0" shows the word for like instead of the number.
		String newThumbCount =String.valueOf(Integer.parseInt(comment.getThumbup_count())-1);
		if("0".equals(newThumbCount)){
			tvComment.setText("赞");
		}else{
			tvComment.setText(newThumbCount);
		}
		
		// Model updates mirror the view so a rebind shows the unliked state.
		comment.setThumbup_count(newThumbCount);
		comment.setAlready_thumbup("0");
	}
	
}
