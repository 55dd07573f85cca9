/*
 * Binds chat messages to list rows, choosing one of six layouts from the message kind (text,
 * picture or position card) and from whether the sender id equals the current user's id, which is
 * read once at construction. getView builds or reuses a ViewHolder and fills the timestamp and
 * avatar that every row shares. It then hands off to one of three handlers for the part that
 * depends on the kind. An avatar comes from its URL or falls back to an initial drawn over a
 * background bitmap. Picture rows size themselves from dimensions parsed out of the image URL.
 * Taps on avatars, pictures and position cards start other screens from the owning ChatActivity.
 */
package com.elnetro.hunt.activity.msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.find.LietouquanPositionDetailActivity;
import com.elnetro.hunt.activity.lietouquan.ViewPagerActivity;
import com.elnetro.hunt.activity.lietouquan.adapter.TextAutoLink;
import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;
import com.elnetro.hunt.activity.lietouquan.data.PositionInfo;
import com.elnetro.hunt.activity.msg.ChatActivity;
import com.elnetro.hunt.activity.msg.data.MsgData;
import com.elnetro.hunt.activity.my.UserDetailActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Values of MsgData.getMsg_type that pick the row kind; any other value is treated as text.
	 */
	public static final String TXT = "txt";
	public static final String IMAGE = "pic";
	public static final String POSITION = "pos";
	/**
	 * View type codes must stay within 0 to 5 to match getViewTypeCount.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
	private static final int MESSAGE_TYPE_SENT_POS = 4;
	private static final int MESSAGE_TYPE_RECV_POS = 5;

	private List<MsgData> list;
	private LayoutInflater inflater;
	private ChatActivity activity;
	private ImageLoader imageLoader;
	private Handler handler;
	/**
	 * Current user's id; a message whose fromuid equals it is laid out as sent, otherwise as
	 * received.
	 */
	private String uid;
	/**
	 * Background shown in place of an avatar when a message has no avatar URL.
	 */
	private Bitmap bitmap;

	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private DisplayImageOptions options3;

	public MessageAdapter(Context context, List<MsgData> list, ImageLoader imageLoader, Handler handler) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The context must be a ChatActivity, because the cast fails for any other context; screen
		// size, imageThmb and startActivity all come from it.
		this.activity = (ChatActivity) context;
		this.imageLoader = imageLoader;
		this.handler = handler;

		uid = HuntApplication.getInstance().getUser_2().getId();
		bitmap = BitmapHelper.getImage(context, R.drawable.name_bg);

		intDisplayImageOptions();
		intDisplayImageOptions2();
		intDisplayImageOptions3();
	}

	/**
	 * Avatar options: the default user icon stands in while loading, for an empty URI and on
	 * failure, and images are cached in memory and on disc.
	 */
	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_user_icon)// 加载中图片
				.showImageForEmptyUri(R.drawable.default_user_icon)// 空URI图片
				.showImageOnFail(R.drawable.default_user_icon).cacheInMemory(true)// 错误图片，缓存在内存中
				.cacheOnDisc(true)// 缓存在SD卡上
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * Same settings as the avatar options, but with the default position logo for company logos.
	 */
	private void intDisplayImageOptions2() {
		options2 = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_position_logo)// 加载中图片
				.showImageForEmptyUri(R.drawable.default_position_logo)// 空URI图片
				.showImageOnFail(R.drawable.default_position_logo).cacheInMemory(true)// 错误图片，缓存在内存中
				.cacheOnDisc(true)// 缓存在SD卡上
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * Same settings again, with the default load image for chat pictures.
	 */
	private void intDisplayImageOptions3() {
		options3 = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_load_image)// 加载中图片
				.showImageForEmptyUri(R.drawable.default_load_image)// 空URI图片
				.showImageOnFail(R.drawable.default_load_image).cacheInMemory(true)// 错误图片，缓存在内存中
				.cacheOnDisc(true)// 缓存在SD卡上
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public MsgData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so ids change when messages are inserted above.
		return position;
	}

	// 获取item的类型，0代表收到的txt消息，1代表发出的txt消息，2代表发出的pic消息，3代表收到的pic消息，4代表发出的pos消息，5代表收到的pos消息
	@Override
	public int getItemViewType(int position) {
		// Example: msg_type "pic" from the current user gives 2, and from anyone else 3. An
		// unknown msg_type falls back to 1, the sent text layout.
		MsgData message = getItem(position);
		String msg_type = message.getMsg_type();

		if (IMAGE.equals(msg_type)) {
			return message.getFromuid().equals(uid) ? MESSAGE_TYPE_SENT_IMAGE : MESSAGE_TYPE_RECV_IMAGE;

		} else if (POSITION.equals(msg_type)) {
			return message.getFromuid().equals(uid) ? MESSAGE_TYPE_SENT_POS : MESSAGE_TYPE_RECV_POS;

		} else if (TXT.equals(msg_type)) {
			return message.getFromuid().equals(uid) ? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;

		}

		return MESSAGE_TYPE_SENT_TXT;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct codes getItemViewType can return, so recycled views
		// are only reused within the same layout.
		return 6; // type is from 0 to 5
	}

	/**
	 * Inflates without a parent, so the row root's own layout params are not applied.
	 */
	private View createViewByMessage(MsgData message, int position) {
		View view;
		switch (getItemViewType(position)) {
		case MESSAGE_TYPE_SENT_IMAGE:
			view = inflater.inflate(R.layout.msg_row_sent_picture, null);
			break;

		case MESSAGE_TYPE_RECV_IMAGE:
			view = inflater.inflate(R.layout.msg_row_received_picture, null);
			break;

		case MESSAGE_TYPE_SENT_POS:
			view = inflater.inflate(R.layout.msg_row_sent_position, null);
			break;

		case MESSAGE_TYPE_RECV_POS:
			view = inflater.inflate(R.layout.msg_row_received_position, null);
			break;

		case MESSAGE_TYPE_SENT_TXT:
			view = inflater.inflate(R.layout.msg_row_sent_message, null);
			break;

		case MESSAGE_TYPE_RECV_TXT:
			view = inflater.inflate(R.layout.msg_row_received_message, null);
			break;

		default:
			view = inflater.inflate(R.layout.msg_row_sent_message, null);
			break;
		}
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MsgData message = getItem(position);
		String msg_type = message.getMsg_type();

		ViewHolder holder;

		// A new holder fills only the fields of its message kind; the others stay null. Recycling
		// by view type keeps a reused row on the same kind, because the layout and the holder
		// fields are chosen from the same msg_type.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = createViewByMessage(message, position);

			// 判断消息类型是什么
			if (IMAGE.equals(msg_type)) {// 图片消息

				try {
					holder.timeLength = (TextView) convertView.findViewById(R.id.timestamp);
					holder.avatarIV = (ImageView) convertView.findViewById(R.id.avatar);
					holder.name_firstTV = (TextView) convertView.findViewById(R.id.name_first);

					holder.pictureIV = (ImageView) convertView.findViewById(R.id.picture);
				} catch (Exception e) {
				}

			} else if (POSITION.equals(msg_type)) {// 职位消息

				try {
					holder.timeLength = (TextView) convertView.findViewById(R.id.timestamp);
					holder.avatarIV = (ImageView) convertView.findViewById(R.id.avatar);
					holder.name_firstTV = (TextView) convertView.findViewById(R.id.name_first);

					holder.position_layout = (LinearLayout) convertView.findViewById(R.id.position_layout);
					holder.position_logo = (ImageView) convertView.findViewById(R.id.position_logo);
					holder.position_name = (TextView) convertView.findViewById(R.id.position_name);
					holder.position_info = (TextView) convertView.findViewById(R.id.position_info);
					holder.position_tags = (TextView) convertView.findViewById(R.id.position_tags);
				} catch (Exception e) {
				}

			} else {// 文本消息

				try {
					holder.timeLength = (TextView) convertView.findViewById(R.id.timestamp);
					holder.avatarIV = (ImageView) convertView.findViewById(R.id.avatar);
					holder.name_firstTV = (TextView) convertView.findViewById(R.id.name_first);

					holder.contentTV = (TextView) convertView.findViewById(R.id.content);
				} catch (Exception e) {
				}
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 显示消息时间
		if (position == 0) {
			holder.timeLength.setText(DateUtil.getTimeString(message.getTime()));
			holder.timeLength.setVisibility(View.VISIBLE);
		} else {
			holder.timeLength.setText(DateUtil.getTimeString(message.getTime()));
			holder.timeLength.setVisibility(View.VISIBLE);
		}

		String username;
		// Both branches take the sender's name, for sent and received messages alike.
		if (uid.equals(message.getFromuid())) {
			username = message.getFromuname();
		} else {
			username = message.getFromuname();
		}
		// 获取用户信息显示头像

		String url = message.getAvatar();
		// cancelDisplayTask stops any load still pending for a recycled avatar view, which would
		// otherwise overwrite the fallback bitmap when it finishes.
		if (TextUtils.isEmpty(url)) {

			imageLoader.cancelDisplayTask(holder.avatarIV);
			holder.avatarIV.setImageBitmap(bitmap);
			// With no avatar URL, the first letter of the sender name is shown over a background
			// bitmap. An empty or missing name leaves the letter blank.
			holder.name_firstTV.setText(TextUtils.isEmpty(username) ? "" : username.substring(0, 1).toUpperCase());
			holder.name_firstTV.setVisibility(View.VISIBLE);

		} else {

			// The initial is hidden again here, since a recycled row may still show it from an
			// earlier message.
			holder.name_firstTV.setVisibility(View.GONE);
			imageLoader.displayImage(url, holder.avatarIV, options);

		}

		// 用户头像点击监听
		holder.avatarIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Tapping one's own avatar opens UserDetailActivity without intentUserId; other
				// senders pass their id.
				Intent intent = new Intent(activity, UserDetailActivity.class);

				// 判断是不是自己的信息，自己的信息不需要显示
				if (!message.getFromuid().equals(uid)) {
					intent.putExtra("intentUserId", message.getFromuid());
				}
				activity.startActivity(intent);

			}
		});

		// 判断消息类型是什么
		if (IMAGE.equals(msg_type)) {// 图片消息

			// The same msg_type test that picked the holder fields picks the handler, so each
			// handler only touches fields its layout provided.
			handleImageMessage(message, holder, position);

		} else if (POSITION.equals(msg_type)) {// 职位消息

			handlePositionMessage(message, holder, position);

		} else {// 文本消息

			handleTextMessage(message, holder, position);
		}

		return convertView;
	}

	/**
	 * 文本消息view处理
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleTextMessage(final MsgData message, ViewHolder holder, final int position) {

		TextAutoLink
				.parseString(activity, holder.contentTV, new SpannableString(message.getContent()));

	}

	/**
	 * 图片消息view处理
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleImageMessage(final MsgData message, ViewHolder holder, final int position) {

		try {

			String uri = message.getMsg_img_view();
			int width1 = Integer.parseInt(uri.substring(uri.indexOf("_") + 1, uri.lastIndexOf("_")));
			int height1 = Integer.parseInt(uri.substring(uri.lastIndexOf("_") + 1, uri.lastIndexOf(".")));

			int newWidth = width1;
			int newHeight = height1;

			// Bounds are a third of the screen width and a quarter of its height; a 1080 by 1920
			// screen gives 360 by 480.
			float width = (float) (activity.screenWidth / 3.0);
			float height = (float) (activity.screenHeight / 4.0);

			// 横屏宽或者高小于一个值（随意取值）无需缩放
			if (width1 > width && height1 > height) {

				float wScaleFactor = width1 / width;// 得到宽的缩放倍数
				float hScaleFactor = height1 / height;// 得到高的缩放倍数

				float scaleFactor = Math.max(wScaleFactor, hScaleFactor);

				newWidth = (int) (width1 / scaleFactor);
				newHeight = (int) (height1 / scaleFactor);

			}
			// 设置图片大小
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(newWidth, newHeight);
			holder.pictureIV.setLayoutParams(para);

			/** /imageView/2/w/300/h/300 */
			String image_url = uri + "?imageView/2/w/" + newWidth + "/h/" + newHeight;

			imageLoader.displayImage(image_url, holder.pictureIV, options3);

			holder.pictureIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(activity, ViewPagerActivity.class);
					intent.putExtra("image_url", message.getMsg_img_view());
					activity.startActivity(intent);
				}
			});

		} catch (Exception e) {
			imageLoader.displayImage(message.getMsg_img_view() + activity.imageThmb, holder.pictureIV, options3);

			holder.pictureIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(activity, ViewPagerActivity.class);
					intent.putExtra("image_url", message.getMsg_img_view());
					activity.startActivity(intent);
				}
			});
		}

	}

	/**
	 * 职位消息view处理
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handlePositionMessage(final MsgData message, ViewHolder holder, final int position) {

		// getPosition_info must be non-null here, since its fields are read without a check.
		final PositionInfo positionInfo = message.getPosition_info();

		String logoUrl = positionInfo.getCompanylogo();
		imageLoader.displayImage(logoUrl, holder.position_logo, options2);
		holder.position_name.setText(positionInfo.getName() + " (" + positionInfo.getCity_name() + ")");
		holder.position_info.setText(positionInfo.getSalaryname() + " | " + positionInfo.getEdulevel() + " | "
				+ positionInfo.getWorkyear());
		
		// 来源类型为1时显示佣金，否则显示发布人信息
		if(positionInfo.getSource_type()==1){
			
			// Visibility is set on every branch because a recycled row may have hidden the tag
			// line.
			holder.position_tags.setVisibility(View.VISIBLE);
			holder.position_tags.setText("佣金：" + positionInfo.getReward()+"元");
			
		} else {
			
			
			HuntInfo huntInfo = positionInfo.getHunter_info();
			if (huntInfo == null) {
				holder.position_tags.setVisibility(View.GONE);
			} else {
				holder.position_tags.setVisibility(View.VISIBLE);
				holder.position_tags.setText("发布人：" + huntInfo.getName() + "   能力值：" + huntInfo.getEnergy());
			}
			
		}

		holder.position_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, LietouquanPositionDetailActivity.class);
				// The position id and the fixed intentType tell the detail screen which position
				// to load and in which mode.
				intent.putExtra("intentPositionId", positionInfo.getId());
				intent.putExtra("intentType", "actionTypeLietouquan");
				activity.startActivity(intent);
			}
		});

	}


	/**
	 * Cached child views for one row; which fields are set depends on the message kind the row was
	 * created for.
	 */
	public static class ViewHolder {

		TextView timeLength;

		ImageView avatarIV;

		TextView name_firstTV;

		// 职位
		LinearLayout position_layout;
		ImageView position_logo;
		TextView position_name;
		TextView position_info;
		TextView position_tags;

		// 图片
		ImageView pictureIV;

		// 文本
		TextView contentTV;
	}
}
