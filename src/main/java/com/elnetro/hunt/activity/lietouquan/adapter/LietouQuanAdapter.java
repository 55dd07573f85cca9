/*
 * Binds a list of feed entries to ListView rows, picking one of three layouts from each entry's
 * feed type: a picture post with text, pictures and comments (type 1), a friend-joined notice
 * (type 2), or a job-position post (any other value). getView inflates one shared row layout
 * through initView and caches its child views in a ViewHolder. It then calls setImageView,
 * setFriendView or setPositionView, which show or hide sections and fill them. Rows are recycled,
 * so each bind resets the visibility, drawables, text and listeners of every view it touches. Taps
 * that open another screen start an activity directly; comment, like and row taps go to the
 * supplied Handler as message 10 or 11 with the row position, and the handler's owner decides what
 * they do.
 */
package com.elnetro.hunt.activity.lietouquan.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.elnetro.hunt.activity.find.LietouquanPositionDetailActivity;
import com.elnetro.hunt.activity.lietouquan.ViewPagerActivity;
import com.elnetro.hunt.activity.lietouquan.data.CommentInfo;
import com.elnetro.hunt.activity.lietouquan.data.FeedInfo;
import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;
import com.elnetro.hunt.activity.lietouquan.data.PicInfo;
import com.elnetro.hunt.activity.lietouquan.data.PositionInfo;
import com.elnetro.hunt.activity.lietouquan.data.PostUserInfo;
import com.elnetro.hunt.activity.lietouquan.data.TouchableSpanListener;
import com.elnetro.hunt.activity.my.UserDetailActivity;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.CommonUtil;
import com.elnetro.hunt.util.MyImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LietouQuanAdapter extends BaseAdapter {

	/**
	 * Host screen. It serves as the context, starts every activity, and supplies the screen and
	 * picture size fields read in setImageView.
	 */
	private BaseActivity activity;
	private LayoutInflater layoutInflater;
	/**
	 * Receives message 10 or 11 with the tapped row's position as obj.
	 */
	private Handler handler;
	/**
	 * Backing data. getCount, getItem and getView all index into it by position.
	 */
	private List<FeedInfo> list;
	private ListView listView;
	/**
	 * Decoded once in the constructor and reused as the avatar background on every row whose
	 * poster has no avatar URL.
	 */
	private Bitmap bitmap;
	private ImageLoader imageLoader;
	/**
	 * Avatar loading options, set up in intDisplayImageOptions.
	 */
	private DisplayImageOptions options;
	/**
	 * Options for a position's company logo.
	 */
	private DisplayImageOptions options2;
	/**
	 * Options for feed pictures.
	 */
	private DisplayImageOptions options3;

	public LietouQuanAdapter(BaseActivity activity, ListView listView,
			Handler handler, List<FeedInfo> list, ImageLoader imageLoader) {
		this.activity = activity;
		this.layoutInflater = activity.getLayoutInflater();
		this.listView = listView;
		this.handler = handler;
		this.list = list;
		this.imageLoader = imageLoader;
		this.bitmap = BitmapHelper.getImage(activity.getApplicationContext(),
				R.drawable.name_bg);
		// The three option sets are built here so they exist before the first getView passes them
		// to displayImage.
		intDisplayImageOptions();
		intDisplayImageOptions2();
		intDisplayImageOptions3();
	}

	/**
	 * Replaces the backing list without notifying the view. Callers call notifyDataSetChanged
	 * afterwards so the ListView redraws from the new list.
	 */
	public void setData(List<FeedInfo> data) {
		this.list = data;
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
		// The row position doubles as the id, so ids move when entries are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 3) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are looked up once and stored as the tag. A recycled row reuses the holder kept on
		// its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = initView(viewHolder);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final FeedInfo feedInfo = list.get(position);
		final int feed_type = feedInfo.getFeed_type();

		// Type 1 is a picture post and 2 a friend notice. Every other value, including unknown
		// ones, falls through to the position layout.
		if (feed_type == 1) {
			setImageView(viewHolder, feedInfo, position);
		} else if (feed_type == 2) {
			setFriendView(viewHolder, feedInfo, position);
		} else {
			setPositionView(viewHolder, feedInfo, position);
		}

		// Set on every bind so a recycled row never keeps the tap target of the entry it showed
		// before.
		viewHolder.content_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (feed_type == 2) {
					Intent intent = new Intent(activity,
							UserDetailActivity.class);
					intent.putExtra("intentUserId",
							feedInfo.getPost_user_id());
					activity.startActivity(intent);
				} else {
					// Rows that are not friend notices hand the tap to the handler as message 10
					// with the position. The comment area and the comment button send the same
					// message.
					handler.sendMessage(handler.obtainMessage(10, position));
				}
			}
		});

		return convertView;
	}

	/**
	 * Fills a type-1 row: profile header, auto-linked text, one scaled picture or a set of square
	 * tiles, up to five comments, like and comment counters, and three bottom actions. The
	 * position and friend sections are hidden, because a recycled row may have shown another type
	 * before.
	 */
	private void setImageView(ViewHolder viewHolder, final FeedInfo feedInfo,
			final int position) {

		viewHolder.bottom_layout.setVisibility(View.VISIBLE);
		viewHolder.profile_layout.setVisibility(View.VISIBLE);
		viewHolder.position_layout.setVisibility(View.GONE);
		viewHolder.friend_info_layout.setVisibility(View.GONE);

		final PostUserInfo userinfo = feedInfo.getPost_user_info();
		String username = userinfo.getName();
		final String url = userinfo.getAvatar();
		// With no avatar, the generic background is shown with the upper-cased first letter of the
		// name over it. An empty or missing name leaves the letter blank.
		if (TextUtils.isEmpty(url)) {
			// Cancelling any load still pending on this recycled ImageView stops it from later
			// covering the placeholder with a previous row's avatar.
			imageLoader.cancelDisplayTask(viewHolder.iconImageView);
			viewHolder.iconImageView.setImageBitmap(bitmap);
			viewHolder.name_fristTV.setText(TextUtils.isEmpty(username) ? "" : username.substring(0, 1)
					.toUpperCase());
			viewHolder.name_fristTV.setVisibility(View.VISIBLE);
		} else {
			viewHolder.name_fristTV.setVisibility(View.GONE);

			imageLoader.displayImage(url, viewHolder.iconImageView, options,
					new MyImageLoadingListener(R.drawable.default_load_image));
		}

		// Both the avatar and the name open the poster's profile, keyed by post_user_id.
		viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, UserDetailActivity.class);
				intent.putExtra("intentUserId",
						feedInfo.getPost_user_id());
				activity.startActivity(intent);
			}

		});
		viewHolder.nameTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, UserDetailActivity.class);
				intent.putExtra("intentUserId",
						feedInfo.getPost_user_id());
				activity.startActivity(intent);
			}

		});

		viewHolder.nameTV.setText(username);
		// Comparing from the literal means a null flag simply counts as not VIP. Only "1" puts the
		// verify badge to the right of the name.
		if ("1".equals(userinfo.getIs_vip())) {
			viewHolder.nameTV
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							BitmapHelper.getDrawable(activity,
									R.drawable.hunter_verify), null);
		} else {
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
		}

		// Joins title and company as "title@company", so "X" and "Y" give "X@Y". If only one is
		// present it is shown alone, and if neither is present the line is blank.
		String positionName;
		if (TextUtils.isEmpty(userinfo.getPosition())) {
			if (!TextUtils.isEmpty(userinfo.getCompany())) {
				positionName = userinfo.getCompany();
			} else {
				positionName = "";
			}
		} else {
			if (!TextUtils.isEmpty(userinfo.getCompany())) {
				positionName = userinfo.getPosition() + "@"
						+ userinfo.getCompany();
			} else {
				positionName = userinfo.getPosition();
			}
		}
		viewHolder.positionTV.setText(positionName);

		TextAutoLink.parseString(activity, viewHolder.contentTV,
				new SpannableString(feedInfo.getContent()));

		final List<PicInfo> pics = feedInfo.getPics();
		if (pics == null || pics.isEmpty()) {
			viewHolder.image_layout.setVisibility(View.GONE);
		} else {
			viewHolder.image_layout.setVisibility(View.VISIBLE);
			// Pictures are rebuilt on every bind because a recycled row still holds the image
			// views of its previous entry.
			viewHolder.image_layout.removeAllViews();
			int width;
			int height;

			// A single picture is shown larger, sized from dimensions read out of its URL. Two or
			// more pictures all get equal square tiles.
			if (pics.size() == 1) {

				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// These are the defaults kept if parsing fails: the host's maximum picture box and
				// its thumbnail suffix.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.imageMaxWidth,
						activity.imageMaxHeight);

				final String uri = pics.get(0).getPic_url();

				String thmbUrl = activity.imageThmb;
				// For a URL ending "a_800_600.jpg" the width is 800 and the height 600. The width
				// is the text between the first underscore in the whole URL and the last one. Any
				// parse or index exception lands in the catch below, which leaves the defaults in
				// place.
				try {
					// The image size is encoded in the file name as "..._width_height.ext"
					width = Integer.parseInt(uri.substring(uri.indexOf("_") + 1, uri.lastIndexOf("_")));
					height = Integer.parseInt(uri.substring(uri.lastIndexOf("_") + 1, uri.lastIndexOf(".")));

					float w = (float) (activity.screenWidth / 2.0);
					float h = (float) (activity.screenHeight / 3.0);
					// Scaling happens only when both sides exceed the box of half the screen width
					// by a third of its height. Dividing both sides by the larger ratio keeps the
					// aspect ratio and fits the box. On a 1080×1920 screen the box is 540×640, so
					// a 2000×1500 picture has ratios of about 3.70 and 2.34 and is shown at about
					// 540×405.
					if (width > w && height > h) {
						float hScaleFactor = width / w;
						float vScaleFactor = height / h;
						float scaleFactor = Math.max(hScaleFactor,vScaleFactor);
						width = (int) (width / scaleFactor);
						height = (int) (height / scaleFactor);
					}
					
					params = new LinearLayout.LayoutParams(width, height);
					// Asks the image server for a thumbnail of the computed size, for example
					// "?imageView/2/w/540/h/405". It replaces the default suffix only once both
					// numbers have parsed.
					thmbUrl = "?imageView/2/w/" + width + "/h/" + height;
				} catch (Exception e) {

				}

				viewHolder.image_layout.addView(imageView,
						params);

				imageLoader.displayImage(uri + thmbUrl, imageView, options3);

				// Opens the pager viewer with a one-element list that holds the picture URL
				// without the thumbnail suffix.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(activity,ViewPagerActivity.class);
						ArrayList<Photo> list = new ArrayList<Photo>();
						Photo photo = new Photo();
						photo.imgPath = uri;
						list.add(photo);
						
						intent.putExtra("list_data", list);
						activity.startActivity(intent);
					}
				});

			} else {
				// Three tiles and four 10dp gaps share the screen width. At 1080 px wide and a
				// density of 3 this gives (1080 − 4×30) / 3 = 320 px per square tile.
				width = (activity.screenWidth - CommonUtil.dip2px(activity, 10) * 4) / 3;
				height = width;
				for (int i = 0; i < pics.size(); i++) {
					final ImageView imageView = new ImageView(activity);
					// The loop index is stored as the view id so the click handler can send the
					// tapped picture's index as select_position.
					imageView.setId(i);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
					// Only the second tile gets side margins, which puts the gaps on both sides of
					// the middle tile of a three-tile row.
					if (i == 1) {
						params.setMargins(CommonUtil.dip2px(activity, 10), 0,
								CommonUtil.dip2px(activity, 10), 0);
					}
					final String uri = pics.get(i).getPic_url();
					String image_url = uri + "?imageView/2/w/" + width + "/h/"
							+ height;
					imageLoader.displayImage(image_url, imageView, options3);
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Every picture of the post goes to the viewer, which opens at the
							// tapped index.
							Intent intent = new Intent(activity,ViewPagerActivity.class);
							ArrayList<Photo> list = new ArrayList<Photo>();
							for (int i = 0; i < pics.size(); i++) {
								String uri = pics.get(i).getPic_url();
								Photo photo = new Photo();
								photo.imgPath = uri;
								list.add(photo);
							}
							
							intent.putExtra("list_data", list);
							intent.putExtra("select_position", imageView.getId());

							activity.startActivity(intent);
						}
					});
					viewHolder.image_layout.addView(imageView, params);
				}
			}
		}

		final List<CommentInfo> commentList = feedInfo.getComment_list();

		// Old comment views are removed before the empty check, so the section never keeps a
		// previous entry's comments, even while hidden.
		viewHolder.comment_layout.removeAllViews();
		if (commentList == null || commentList.isEmpty()) {
			viewHolder.comment_layout.setVisibility(View.GONE);
		} else {
			viewHolder.comment_layout.setVisibility(View.VISIBLE);
			viewHolder.comment_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(10, position));
				}
			});

			// The i <= 4 bound shows at most five comments, however many the entry carries.
			for (int i = 0, len = commentList.size(); i < len && i <= 4; i++) {
				TextView textView = (TextView) layoutInflater.inflate(
						R.layout.lietou_quan_coment_text_layout, null);
				final CommentInfo commentInfo = commentList.get(i);

				String replay_user_id = commentInfo.getReply_user_id();

				SpannableString mspan;
				// An empty or "0" reply user id marks a plain comment, shown as "name : text". Any
				// other id marks a reply, shown with the poster, the separator and the target
				// name, and both names are tappable.
				if (TextUtils.isEmpty(replay_user_id) || "0".equals(replay_user_id)) {
					String cn = commentInfo.getPost_name() + " : "
							+ commentInfo.getContent();
					mspan = new SpannableString(cn);
					// The color span and the touch span both cover exactly the poster's name, from
					// 0 to its length.
					mspan.setSpan(new ForegroundColorSpan(activity
							.getResources().getColor(R.color.main_blue)),
							0, commentInfo.getPost_name().length(),
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

					TouchableSpan touchableSpan_1 = new TouchableSpan(activity
							.getResources().getColor(R.color.main_blue), activity
							.getResources().getColor(R.color.wk_bg_color_1), activity
							.getResources().getColor(android.R.color.transparent));

					// Tapping the poster's name opens that commenter's profile by user_id.
					touchableSpan_1.setClickListener(new TouchableSpanListener() {

						@Override
						public void onClick() {
							Intent intent = new Intent(activity,
									UserDetailActivity.class);
							intent.putExtra("intentUserId",
									commentInfo.getUser_id());
							activity.startActivity(intent);

						}
					});
					mspan.setSpan(touchableSpan_1, 0, commentInfo
							.getPost_name().length(),
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					String cn = commentInfo.getPost_name() + "回复"
							+ commentInfo.getReply_to_name() + " : "
							+ commentInfo.getContent();
					mspan = new SpannableString(cn);

					TouchableSpan touchableSpan_1 = new TouchableSpan(activity
							.getResources().getColor(R.color.main_blue), activity
							.getResources().getColor(R.color.wk_bg_color_1), activity
							.getResources().getColor(android.R.color.transparent));

					touchableSpan_1.setClickListener(new TouchableSpanListener() {

						@Override
						public void onClick() {
							Intent intent = new Intent(activity,
									UserDetailActivity.class);
							intent.putExtra("intentUserId",
									commentInfo.getUser_id());
							activity.startActivity(intent);

						}
					});
					mspan.setSpan(touchableSpan_1, 0, commentInfo
							.getPost_name().length(),
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

					TouchableSpan touchableSpan = new TouchableSpan(activity
							.getResources().getColor(R.color.main_blue), activity
							.getResources().getColor(R.color.wk_bg_color_1), activity
							.getResources().getColor(android.R.color.transparent));

					// The second span opens the replied-to user's profile by reply_user_id. For
					// example, a 3-character poster name and a 4-character target name give a
					// target span from 5 to 9.
					touchableSpan.setClickListener(new TouchableSpanListener() {

						@Override
						public void onClick() {
							Intent intent = new Intent(activity,
									UserDetailActivity.class);
							intent.putExtra("intentUserId",
									commentInfo.getReply_user_id());
							activity.startActivity(intent);

						}
					});
					// The reply target name starts after the two-character "回复" separator
					mspan.setSpan(touchableSpan, commentInfo.getPost_name()
							.length() + 2, commentInfo.getPost_name().length()
							+ 2 + commentInfo.getReply_to_name().length(),
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				// The view gets a movement method so that touches on its spans are handled.
				TextAutoLink.parseString(activity, textView, mspan);
				textView.setMovementMethod(new LinkTouchMovementMethod());

				viewHolder.comment_layout.addView(textView);
			}
		}

		// Exactly 1 shows the selected like icon; any other value shows the normal one.
		int is_tu = feedInfo.getAlready_thumbup();
		if (is_tu == 1) {
			viewHolder.followTV.setCompoundDrawablesWithIntrinsicBounds(
					BitmapHelper.getDrawable(activity,
							R.drawable.common_good_select), null, null, null);
		} else {
			viewHolder.followTV.setCompoundDrawablesWithIntrinsicBounds(
					BitmapHelper.getDrawable(activity,
							R.drawable.common_good_normal), null, null, null);
		}

		viewHolder.commentTV.setCompoundDrawablesWithIntrinsicBounds(
				BitmapHelper.getDrawable(activity, R.drawable.common_reply),
				null, null, null);

		int thumbup_count = feedInfo.getThumbup_count();
		// Counts above 99 show as "99+". A count of zero or less shows the text label instead of a
		// number.
		if (thumbup_count > 0) {
			viewHolder.followTV
					.setText(thumbup_count > 99 ? "99+" : thumbup_count + "");
		} else {
			viewHolder.followTV.setText("赞");
		}

		int comment_count = feedInfo.getComment_count();
		if (comment_count > 0) {
			viewHolder.commentTV
					.setText(comment_count > 99 ? "99+" : comment_count + "");
		} else {
			viewHolder.commentTV.setText("评论");
		}

		// The comment button sends message 10, like the row itself.
		viewHolder.layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(10, position));
			}
		});

		// This button sends message 11 with the row position.
		viewHolder.layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(11, position));
			}
		});

		viewHolder.layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share text is the poster's name joined to the post text, and the link
				// carries the feed id. The final 1 goes unchanged to the host's onClickShare.
				String excerpt = "实名勾搭【人人猎头】";

				String feed_content = feedInfo.getPost_user_info().getName()
						+ "说" + feedInfo.getContent();

				String target_url = "http://share.example/letter/hunter_quan?feed_id="
						+ feedInfo.getFeed_id();
				activity.onClickShare(excerpt, feed_content, target_url, 1);
			}
		});
	}

	/**
	 * Fills a position row. It has the same header, comments, counters and bottom actions as a
	 * picture post, but plain text content and a job card in place of pictures. Click messages
	 * carry position2, which is the row position.
	 */
	private void setPositionView(ViewHolder viewHolder, final FeedInfo feedInfo,
			final int position2) {

		viewHolder.bottom_layout.setVisibility(View.VISIBLE);
		viewHolder.profile_layout.setVisibility(View.VISIBLE);
		viewHolder.position_layout.setVisibility(View.VISIBLE);
		viewHolder.friend_info_layout.setVisibility(View.GONE);
		viewHolder.image_layout.setVisibility(View.GONE);

		final PostUserInfo userinfo = feedInfo.getPost_user_info();
		String username = userinfo.getName();
		final String url = userinfo.getAvatar();
		if (TextUtils.isEmpty(url)) {
			imageLoader.cancelDisplayTask(viewHolder.iconImageView);
			viewHolder.iconImageView.setImageBitmap(bitmap);
			viewHolder.name_fristTV.setText(TextUtils.isEmpty(username) ? "" : username.substring(0, 1)
					.toUpperCase());
			viewHolder.name_fristTV.setVisibility(View.VISIBLE);
		} else {
			viewHolder.name_fristTV.setVisibility(View.GONE);

			// Unlike the picture post, no loading listener is passed here; failures fall back to
			// the options' default icon.
			imageLoader.displayImage(url, viewHolder.iconImageView, options);
		}

		viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, UserDetailActivity.class);
				intent.putExtra("intentUserId",
						feedInfo.getPost_user_id());
				activity.startActivity(intent);
			}

		});
		viewHolder.nameTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, UserDetailActivity.class);
				intent.putExtra("intentUserId",
						feedInfo.getPost_user_id());
				activity.startActivity(intent);
			}

		});

		viewHolder.nameTV.setText(username);
		if ("1".equals(userinfo.getIs_vip())) {
			viewHolder.nameTV
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							BitmapHelper.getDrawable(activity,
									R.drawable.hunter_verify), null);
		} else {
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
		}

		String positionName;
		if (TextUtils.isEmpty(userinfo.getPosition())) {
			if (!TextUtils.isEmpty(userinfo.getCompany())) {
				positionName = userinfo.getCompany();
			} else {
				positionName = "";
			}
		} else {
			if (!TextUtils.isEmpty(userinfo.getCompany())) {
				positionName = userinfo.getPosition() + "@"
						+ userinfo.getCompany();
			} else {
				positionName = userinfo.getPosition();
			}
		}
		viewHolder.positionTV.setText(positionName);

		// Set as plain text, without the link parsing used for picture posts.
		viewHolder.contentTV.setText(feedInfo.getContent());

		final PositionInfo positionInfo = feedInfo.getPosition_info();

		// Opens the job detail screen with the position id and a fixed action-type extra.
		viewHolder.position_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						LietouquanPositionDetailActivity.class);
				intent.putExtra("intentPositionId",
						positionInfo.getId());
				intent.putExtra("intentType", "actionTypeLietouquan");
				activity.startActivity(intent);
			}
		});
		String logoUrl = positionInfo.getCompanylogo();
		imageLoader.displayImage(logoUrl, viewHolder.position_logo, options2);
		// The card reads "name (city)" above "salary | education | years".
		viewHolder.position_name_TV.setText(positionInfo.getName() + " ("
				+ positionInfo.getCity_name() + ")");
		viewHolder.position_info_TV.setText(positionInfo.getSalaryname()
				+ " | " + positionInfo.getEdulevel() + " | "
				+ positionInfo.getWorkyear());

		HuntInfo huntInfo = positionInfo.getHunter_info();
		// The publisher line appears only when the position carries hunter info, and it is hidden
		// otherwise so a recycled row does not show stale text.
		if (huntInfo == null) {
			viewHolder.position_tags_TV.setVisibility(View.GONE);
		} else {
			viewHolder.position_tags_TV.setVisibility(View.VISIBLE);
			viewHolder.position_tags_TV.setText("发布人：" + huntInfo.getName()
					+ "   能力值：" + huntInfo.getEnergy());
		}

		final List<CommentInfo> commentList = feedInfo.getComment_list();

		// Cleared for the same reason as in setImageView: recycled rows keep their comment views.
		viewHolder.comment_layout.removeAllViews();
		if (commentList == null || commentList.isEmpty()) {
			viewHolder.comment_layout.setVisibility(View.GONE);
		} else {
			viewHolder.comment_layout.setVisibility(View.VISIBLE);
			viewHolder.comment_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							handler.sendMessage(handler
									.obtainMessage(10, position2));
						}
					});

			// Comments are capped at five and built exactly as in setImageView.
			for (int i = 0, len = commentList.size(); i < len && i <= 4; i++) {
				TextView textView = (TextView) layoutInflater.inflate(
						R.layout.lietou_quan_coment_text_layout, null);
				final CommentInfo commentInfo = commentList.get(i);

				String replay_user_id = commentInfo.getReply_user_id();

				SpannableString mspan;
				if (TextUtils.isEmpty(replay_user_id) || "0".equals(replay_user_id)) {
					String cn = commentInfo.getPost_name() + " : "
							+ commentInfo.getContent();
					mspan = new SpannableString(cn);
					mspan.setSpan(new ForegroundColorSpan(activity
							.getResources().getColor(R.color.main_blue)),
							0, commentInfo.getPost_name().length(),
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

					TouchableSpan touchableSpan_1 = new TouchableSpan(activity
							.getResources().getColor(R.color.main_blue), activity
							.getResources().getColor(R.color.wk_bg_color_1), activity
							.getResources().getColor(android.R.color.transparent));

					touchableSpan_1.setClickListener(new TouchableSpanListener() {

						@Override
						public void onClick() {
							Intent intent = new Intent(activity,
									UserDetailActivity.class);
							intent.putExtra("intentUserId",
									commentInfo.getUser_id());
							activity.startActivity(intent);

						}
					});
					mspan.setSpan(touchableSpan_1, 0, commentInfo
							.getPost_name().length(),
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					String cn = commentInfo.getPost_name() + "回复"
							+ commentInfo.getReply_to_name() + " : "
							+ commentInfo.getContent();
					mspan = new SpannableString(cn);

					TouchableSpan touchableSpan_1 = new TouchableSpan(activity
							.getResources().getColor(R.color.main_blue), activity
							.getResources().getColor(R.color.wk_bg_color_1), activity
							.getResources().getColor(android.R.color.transparent));

					touchableSpan_1.setClickListener(new TouchableSpanListener() {

						@Override
						public void onClick() {
							Intent intent = new Intent(activity,
									UserDetailActivity.class);
							intent.putExtra("intentUserId",
									commentInfo.getUser_id());
							activity.startActivity(intent);

						}
					});
					mspan.setSpan(touchableSpan_1, 0, commentInfo
							.getPost_name().length(),
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

					TouchableSpan touchableSpan = new TouchableSpan(activity
							.getResources().getColor(R.color.main_blue), activity
							.getResources().getColor(R.color.wk_bg_color_1), activity
							.getResources().getColor(android.R.color.transparent));

					touchableSpan.setClickListener(new TouchableSpanListener() {

						@Override
						public void onClick() {
							Intent intent = new Intent(activity,
									UserDetailActivity.class);
							intent.putExtra("intentUserId",
									commentInfo.getReply_user_id());
							activity.startActivity(intent);

						}
					});
					// The reply target name starts after the two-character "回复" separator
					mspan.setSpan(touchableSpan, commentInfo.getPost_name()
							.length() + 2, commentInfo.getPost_name().length()
							+ 2 + commentInfo.getReply_to_name().length(),
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

				}

				TextAutoLink.parseString(activity, textView, mspan);
				textView.setMovementMethod(new LinkTouchMovementMethod());

				viewHolder.comment_layout.addView(textView);
			}
		}

		int is_tu = feedInfo.getAlready_thumbup();
		if (is_tu == 1) {
			viewHolder.followTV.setCompoundDrawablesWithIntrinsicBounds(
					BitmapHelper.getDrawable(activity,
							R.drawable.common_good_select), null, null, null);
		} else {
			viewHolder.followTV.setCompoundDrawablesWithIntrinsicBounds(
					BitmapHelper.getDrawable(activity,
							R.drawable.common_good_normal), null, null, null);
		}

		viewHolder.commentTV.setCompoundDrawablesWithIntrinsicBounds(
				BitmapHelper.getDrawable(activity, R.drawable.common_reply),
				null, null, null);

		// Counters are capped and labelled the same way as in the picture post.
		int thumbup_count = feedInfo.getThumbup_count();
		if (thumbup_count > 0) {
			viewHolder.followTV
					.setText(thumbup_count > 99 ? "99+" : thumbup_count + "");
		} else {
			viewHolder.followTV.setText("赞");
		}

		int comment_count = feedInfo.getComment_count();
		if (comment_count > 0) {
			viewHolder.commentTV
					.setText(comment_count > 99 ? "99+" : comment_count + "");
		} else {
			viewHolder.commentTV.setText("评论");
		}

		viewHolder.layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(10, position2));
			}
		});

		viewHolder.layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(11, position2));
			}
		});

		// Shares the post in the same way as the picture post.
		viewHolder.layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String excerpt = "实名勾搭【人人猎头】";

				String feed_content = feedInfo.getPost_user_info().getName()
						+ "说" + feedInfo.getContent();

				String target_url = "http://share.example/letter/hunter_quan?feed_id="
						+ feedInfo.getFeed_id();
				activity.onClickShare(excerpt, feed_content, target_url, 1);
			}
		});

	}

	/**
	 * Fills a friend-joined notice. The header, bottom bar, pictures and comments are hidden, and
	 * only the notice text and the friend card show. No listeners are bound here; getView's
	 * content_layout listener opens the friend's profile.
	 */
	private void setFriendView(ViewHolder viewHolder, FeedInfo feedInfo,
			final int position) {

		viewHolder.bottom_layout.setVisibility(View.GONE);
		viewHolder.profile_layout.setVisibility(View.GONE);
		viewHolder.position_layout.setVisibility(View.GONE);
		viewHolder.friend_info_layout.setVisibility(View.VISIBLE);
		viewHolder.image_layout.setVisibility(View.GONE);
		// The comment section is hidden without removing its children. They are cleared the next
		// time a post layout binds this row.
		viewHolder.comment_layout.setVisibility(View.GONE);

		final PostUserInfo userInfo = feedInfo.getPost_user_info();
		viewHolder.contentTV.setText("您的好友" + userInfo.getName() + "刚刚加入人人猎头");

		viewHolder.friend_info_name_TV.setText(userInfo.getName());
		if ("1".equals(userInfo.getIs_vip())) {
			viewHolder.friend_info_name_TV
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							BitmapHelper.getDrawable(activity,
									R.drawable.hunter_verify), null);
		} else {
			viewHolder.friend_info_name_TV.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
		}

		// Same title@company rule as in the other two layouts.
		String positionName;
		if (TextUtils.isEmpty(userInfo.getPosition())) {
			if (!TextUtils.isEmpty(userInfo.getCompany())) {
				positionName = userInfo.getCompany();
			} else {
				positionName = "";
			}
		} else {
			if (!TextUtils.isEmpty(userInfo.getCompany())) {
				positionName = userInfo.getPosition() + "@"
						+ userInfo.getCompany();
			} else {
				positionName = userInfo.getPosition();
			}
		}
		viewHolder.friend_info_position_TV.setText(positionName);

		String logoUrl = userInfo.getAvatar();
		// Loaded even when the avatar URL is empty; the options then show the default user icon in
		// its place.
		imageLoader.displayImage(logoUrl, viewHolder.friend_info_icon, options);

	}

	/**
	 * Inflates the shared row layout with no parent, then caches each child in the holder so later
	 * binds skip findViewById.
	 */
	private View initView(ViewHolder viewHolder) {
		View view = layoutInflater.inflate(
				R.layout.lietou_quan_list_item_layout, null);

		viewHolder.content_layout = (LinearLayout) view
				.findViewById(R.id.content_layout);
		viewHolder.profile_layout = (LinearLayout) view
				.findViewById(R.id.profile_layout);
		viewHolder.position_layout = (LinearLayout) view
				.findViewById(R.id.position_layout);
		viewHolder.friend_info_layout = (LinearLayout) view
				.findViewById(R.id.friend_info_layout);
		viewHolder.image_layout = (LinearLayout) view
				.findViewById(R.id.image_layout);
		viewHolder.comment_layout = (LinearLayout) view
				.findViewById(R.id.comment_layout);
		viewHolder.bottom_layout = (LinearLayout) view
				.findViewById(R.id.bottom_layout);

		viewHolder.positionTV = (TextView) view.findViewById(R.id.position);

		viewHolder.iconImageView = (ImageView) view.findViewById(R.id.icon);

		viewHolder.name_fristTV = (TextView) view.findViewById(R.id.name_first);

		viewHolder.nameTV = (TextView) view.findViewById(R.id.name);

		viewHolder.contentTV = (TextView) view.findViewById(R.id.content);

		viewHolder.position_logo = (ImageView) view
				.findViewById(R.id.position_logo);

		viewHolder.position_name_TV = (TextView) view
				.findViewById(R.id.position_name);

		viewHolder.position_info_TV = (TextView) view
				.findViewById(R.id.position_info);

		viewHolder.position_tags_TV = (TextView) view
				.findViewById(R.id.position_tags);

		viewHolder.friend_info_icon = (ImageView) view
				.findViewById(R.id.friend_info_icon);

		viewHolder.friend_info_name_TV = (TextView) view
				.findViewById(R.id.friend_info_name);

		viewHolder.friend_info_position_TV = (TextView) view
				.findViewById(R.id.friend_info_position);

		viewHolder.followTV = (TextView) view.findViewById(R.id.follow_count);

		viewHolder.commentTV = (TextView) view.findViewById(R.id.comment_count);

		viewHolder.layout1 = view.findViewById(R.id.layout1);
		viewHolder.layout2 = view.findViewById(R.id.layout2);
		viewHolder.layout3 = view.findViewById(R.id.layout3);
		return view;
	}

	/**
	 * RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888. Results are
	 * cached in memory and on disk. The default user icon stands in while loading, for an empty
	 * URL and on failure.
	 */
	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user_icon)
				.showImageForEmptyUri(R.drawable.default_user_icon)
				.showImageOnFail(R.drawable.default_user_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Same caching and pixel format, with the default position logo in each fallback slot.
	 */
	private void intDisplayImageOptions2() {
		options2 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_position_logo)
				.showImageForEmptyUri(R.drawable.default_position_logo)
				.showImageOnFail(R.drawable.default_position_logo)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Same caching and pixel format, with the default loading image in each fallback slot, for
	 * feed pictures.
	 */
	private void intDisplayImageOptions3() {
		options3 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_load_image)
				.showImageForEmptyUri(R.drawable.default_load_image)
				.showImageOnFail(R.drawable.default_load_image)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Holds every view of the shared row layout. Each bind fills the views of its own feed type
	 * and hides the sections it does not use.
	 */
	private class ViewHolder {
		LinearLayout content_layout;
		LinearLayout profile_layout;
		LinearLayout position_layout;
		LinearLayout friend_info_layout;
		LinearLayout image_layout;
		LinearLayout comment_layout;
		LinearLayout bottom_layout;

		TextView positionTV;
		ImageView iconImageView;
		TextView name_fristTV;
		TextView nameTV;
		TextView contentTV;

		ImageView position_logo;
		TextView position_name_TV;
		TextView position_info_TV;
		TextView position_tags_TV;

		ImageView friend_info_icon;
		TextView friend_info_name_TV;
		TextView friend_info_position_TV;

		TextView followTV;
		TextView commentTV;

		/**
		 * layout1 shares the post, layout2 sends message 11 and layout3 sends message 10.
		 */
		View layout1;
		View layout2;
		View layout3;

	}

}
