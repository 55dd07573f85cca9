/*
 * Binds a list of CommentInfo objects to rows of a comment list, reusing row views through a
 * ViewHolder kept in each view's tag. For each row getView shows a remote avatar, or the name_bg
 * bitmap with the poster's first letter when there is no avatar URL. It then shows the name, the
 * content with any reply target coloured, and a like button. Tapping the like area calls thumbUp
 * or thumbDown, which start a network task and at once update both the row and its CommentInfo, so
 * the new state survives view recycling. The constructor builds the image display options, which
 * must exist before any row is bound.
 */
package com.elnetro.hunt.activity.lietouquan.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.lietouquan.data.CommentInfo;
import com.elnetro.hunt.activity.lietouquan.task.FeedCommentThumbDownTask;
import com.elnetro.hunt.activity.lietouquan.task.FeedCommentThumbUpTask;
import com.elnetro.hunt.activity.my.UserDetailActivity;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.MyImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 猎头圈 动态评论列表适配
 * 
 */
@SuppressLint("UseSparseArrays")
public class FeedDetailAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read colours and start the user detail screen from click listeners.
     */
    private BaseActivity activity;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    /**
     * Backing list; getCount and getView read it directly, so it must be non-null.
     */
    private List<CommentInfo> list;

    /**
     * name_bg placeholder, decoded once in the constructor and shared by every row whose comment
     * has no avatar.
     */
    private Bitmap bitmap;

    public FeedDetailAdapter(BaseActivity activity, List<CommentInfo> list,
            ImageLoader imageLoader) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.imageLoader = imageLoader;
        this.list = list;
        bitmap = BitmapHelper.getImage(activity, R.drawable.name_bg);
        intDisplayImageOptions();
    }

    /**
     * Only swaps the reference; the list view redraws once notifyDataSetChanged is called on this
     * adapter.
     */
    public void setData(List<CommentInfo> list) {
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
        final ViewHolder viewHolder;
        // Rows are inflated once and their child views cached in a ViewHolder on the tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tucao_detail_adapter_layout,
                    null);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView);
            viewHolder.nameFirstTV = (TextView) convertView
                    .findViewById(R.id.name_first);
            viewHolder.contentTV = (TextView) convertView
                    .findViewById(R.id.content);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.name);
            viewHolder.llComment = (LinearLayout) convertView
                    .findViewById(R.id.ll_tucao_detail_adapter_layout_comment);
            viewHolder.ivComment = (ImageView) convertView
                    .findViewById(R.id.iv_tucao_detail_adapter_layout_comment);
            viewHolder.tvComment = (TextView) convertView
                    .findViewById(R.id.tv_tucao_detail_adapter_layout_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CommentInfo comment = list.get(position);
        String username = comment.getPost_name();
        String avatarUrl = comment.getAvatar_url();
        if (TextUtils.isEmpty(avatarUrl)) {
            // Cancels any avatar load still pending for this recycled ImageView so it cannot later
            // replace the placeholder.
            imageLoader.cancelDisplayTask(viewHolder.imageView);
            viewHolder.imageView.setImageBitmap(bitmap);
            // An empty or missing username leaves the letter blank. The first letter over the
            // name_bg bitmap stands in for a missing avatar.
            viewHolder.nameFirstTV.setText(TextUtils.isEmpty(username) ? "" : username.substring(0, 1)
                    .toUpperCase());
            viewHolder.nameFirstTV.setVisibility(View.VISIBLE);
        } else {
            // Hides the letter overlay, which a recycled row may still show from a comment without
            // an avatar.
            viewHolder.nameFirstTV.setVisibility(View.GONE);
            imageLoader.displayImage(avatarUrl, viewHolder.imageView, options,
                    new MyImageLoadingListener(R.drawable.default_user_icon));
        }
        viewHolder.nameTV.setText(comment.getPost_name());
       
    	String replay_name=comment.getReply_to_name();
    	if(TextUtils.isEmpty(replay_name)){
    		TextAutoLink.parseString(activity, viewHolder.contentTV,
    				new SpannableString(comment.getContent()));
    	}else{
    		// The name starts after the two-character prefix "回复", so the span runs from index 2
    		// to 2 + name length; for reply_to_name "Li" the text is "回复Li:..." and indexes 2 and
    		// 3 get the main_blue colour.
    		String replyContent="回复"+replay_name+":"+comment.getContent();
    		SpannableString builder=new SpannableString(replyContent);
    		ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_blue));  
    		builder.setSpan(redSpan, 2, 2+replay_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
    		TextAutoLink.parseString(activity, viewHolder.contentTV,
    				builder);
    	}
        // Avatar and name both open UserDetailActivity with the comment's user id under the
        // "intentUserId" extra.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserDetailActivity.class);
                intent.putExtra("intentUserId", comment.getUser_id());
                activity.startActivity(intent);
            }
        });
        viewHolder.nameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserDetailActivity.class);
                intent.putExtra("intentUserId", comment.getUser_id());
                activity.startActivity(intent);
            }
        });

        // 赞
        if (comment.getAlready_thumbup().equals( "1")) {
            viewHolder.ivComment
                    .setImageResource(R.drawable.common_good_select);
        } else {
            viewHolder.ivComment
                    .setImageResource(R.drawable.common_good_normal);
        }
        String thumbup_count = comment.getThumbup_count();
        // A count of "0" shows the label "赞" instead of the number.
        if ("0".equals(thumbup_count)) {
            viewHolder.tvComment.setText("赞");
        } else {
            viewHolder.tvComment.setText(thumbup_count);
        }
        // The tag records the liked state on the clickable view itself; thumbUp and thumbDown
        // rewrite it, so repeated taps toggle without rebinding the row.
        viewHolder.llComment.setTag(comment.getAlready_thumbup());
        viewHolder.llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().equals( "1")) {
                    thumbDown(comment, v);
                } else {
                    thumbUp(comment, v);
                }
            }
        });
        return convertView;
    }

    /**
     * Avatar options show default_user_icon while loading, for an empty URI and on failure, and
     * cache images in memory and on disk.
     */
    private void intDisplayImageOptions() {
        // #start 图片显示操作初始化
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_user_icon)
                .showImageForEmptyUri(R.drawable.default_user_icon)
                .showImageOnFail(R.drawable.default_user_icon).cacheInMemory(true)
                .cacheOnDisc(true).build();
        // #end 图片显示操作初始化
    }

    private DisplayImageOptions options;

    class ViewHolder {
        ImageView imageView;

        TextView nameFirstTV;

        TextView contentTV;

        TextView nameTV;

        LinearLayout llComment;
        ImageView ivComment;
        TextView tvComment;

    }

    // 点赞
    private void thumbUp(CommentInfo comment, View layout) {
        // Starts the like request without waiting for its result; the tag, icon and count change
        // immediately.
        new FeedCommentThumbUpTask(comment.getFc_id())
                .execute();
        layout.setTag("1");

        ImageView IVcomment = (ImageView) layout
                .findViewById(R.id.iv_tucao_detail_adapter_layout_comment);
        IVcomment.setImageResource(R.drawable.common_good_select);
        TextView TVcomment = (TextView) layout
                .findViewById(R.id.tv_tucao_detail_adapter_layout_comment);
        // Expects the stored count to be a decimal integer string, otherwise parseInt throws; "0"
        // becomes "1" and is shown as a number.
        String newThumbCount = String.valueOf(Integer.parseInt(comment.getThumbup_count())+1 );
        TVcomment.setText(newThumbCount);
        // Writing back to the CommentInfo keeps the new state when this row is later rebound from
        // the list.
        comment.setThumbup_count(newThumbCount);
        comment.setAlready_thumbup("1");
    }

    // 取消点赞
    private void thumbDown(CommentInfo comment, View layout) {

        // Mirrors thumbUp: the unlike request is started, the tag becomes "0" and the normal icon
        // is shown.
        new FeedCommentThumbDownTask(comment.getFc_id()).execute();
        layout.setTag("0");
        ImageView IVcomment = (ImageView) layout
                .findViewById(R.id.iv_tucao_detail_adapter_layout_comment);
        IVcomment.setImageResource(R.drawable.common_good_normal);
        TextView TVcomment = (TextView) layout
                .findViewById(R.id.tv_tucao_detail_adapter_layout_comment);
          // A count of "1" drops to "0", which shows the "赞" label just as getView does for a zero
          // count.
          String newThumbCount = String.valueOf(Integer.parseInt(comment.getThumbup_count())-1 );
        if ("0".equals(newThumbCount)) {
            TVcomment.setText("赞");
        } else {
            TVcomment.setText(newThumbCount);
        }
        comment.setThumbup_count(newThumbCount);
        comment.setAlready_thumbup("0");
    }

}
