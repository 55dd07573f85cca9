/*
 * Loads one position by the id passed under INTENT_POSITION_ID and fills a detail screen from it.
 * LietouquanPositionDetailTask reports through the shared handler: code 2 carries the Position,
 * which is stored in positionData and rendered by setData, and code -2 replaces the page with an
 * error view. setData takes one of two branches on the position's source type: any value other
 * than "1" shows the publishing user with a private-message button, while "1" shows reward,
 * welfare and a favorite toggle. The toggle runs FavoritePositionTask or UnfavoritePositionTask,
 * whose codes 3 and 4 flip the button's text and tag.
 */
package com.elnetro.hunt.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.find.task.FavoritePositionTask;
import com.elnetro.hunt.activity.find.task.LietouquanPositionDetailTask;
import com.elnetro.hunt.activity.find.task.UnfavoritePositionTask;
import com.elnetro.hunt.activity.msg.ChatActivity;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Position;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.CommonUtil;
import com.elnetro.hunt.util.MyImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LietouquanPositionDetailActivity extends BaseActivity {
	public static final String INTENT_POSITION_ID = "intentPositionId";
	public static final String INTENT_ACTION_TYPE = "intentType";
	public static final String ACTION_TYPE_RRLT = "actionTypeRrlt";
	public static final String ACTION_TYPE_LIETOUQUAN = "actionTypeLietouquan";
	/** 职位信息 */
	private Position positionData;
	/** 获取猎头圈职位详情任务 */
	private LietouquanPositionDetailTask lietouquanPositionDetailTask;
	/** 收藏/取消收藏 */
	private FavoritePositionTask favoritePositionTask;
	private UnfavoritePositionTask unfavoritePositionTask;
	private Button btnFavorite;
	private LinearLayout llFavoriteWrapper;
	/**
	 * Shared by all three tasks; it drops messages after finishing and closes any progress dialog
	 * before handling a code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}
			closeProgress();
			switch (msg.what) {
			case -10:
				showToast(msg.obj.toString());
				break;
			case -2:
				stopLoading(msg.obj.toString(), null, null);
				break;
			case 2:
				stopLoading();
				// positionData must be set before any favorite click, because favoritePosition and
				// unfavoritePosition read its id; the listener is only attached inside setData,
				// after this assignment.
				positionData = (Position) msg.obj;
				setData(positionData);
				break;
			case 3:
				showToast("收藏成功");
				btnFavorite.setText("取消收藏该职位");
				// The tag, not the text, records the state: "1" means favorited, and the click
				// listener reads it to choose between unfavorite and favorite.
				btnFavorite.setTag("1");
				llFavoriteWrapper.setVisibility(View.VISIBLE);
				break;
			case 4:
				showToast("取消收藏成功");
				btnFavorite.setText("收藏该职位");
				btnFavorite.setTag("0");
				llFavoriteWrapper.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lietouquan_position_detail);

		initView();
		startLoading();
		getLietouquanPositionDetailData();
	}

	@Override
	protected void onDestroy() {
		if (lietouquanPositionDetailTask != null
				&& !lietouquanPositionDetailTask.isCancelled()) {
			lietouquanPositionDetailTask.cancel(true);
		}
		if (favoritePositionTask != null && !favoritePositionTask.isCancelled()) {
			favoritePositionTask.cancel(true);
		}
		if (unfavoritePositionTask != null && !unfavoritePositionTask.isCancelled()) {
			unfavoritePositionTask.cancel(true);
		}
		super.onDestroy();
	}

	private void initView() {
		initTitleView(true, false, "职位详情");

		btnFavorite = (Button) findViewById(R.id.btn_lietouquan_position_detail_favorite);
		llFavoriteWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_detail_favorite_wrapper);
	}

	private void getLietouquanPositionDetailData() {
		lietouquanPositionDetailTask = new LietouquanPositionDetailTask(this, handler,
				getIntent().getStringExtra(INTENT_POSITION_ID));
		lietouquanPositionDetailTask.execute();
	}

	private void setData(Position data) {
		((TextView) findViewById(R.id.common_info_card_text1)).setText(data.getName());
		((TextView) findViewById(R.id.common_info_card_text2)).setText(data
				.getSalaryName());
		((TextView) findViewById(R.id.common_info_card_text3)).setText(data
				.getCompanyName());
		((TextView) findViewById(R.id.tv_lietouquan_position_detail_industry))
				.setText(data.getIndustryName());
		((TextView) findViewById(R.id.tv_lietouquan_position_detail_level)).setText(data
				.getLevel());
		((TextView) findViewById(R.id.tv_lietouquan_position_detail_workyear))
				.setText(data.getWorkyear());
		((TextView) findViewById(R.id.tv_lietouquan_position_detail_eduname))
				.setText(data.getEduLevel());
		((TextView) findViewById(R.id.tv_lietouquan_position_detail_description))
				.setText(data.getDescription());

		createSkills(data.getSkill());

		ImageLoader imageLoader = ImageLoader.getInstance();
		// A non-empty logo URL is loaded by ImageLoader with the default position logo handed to
		// the listener; an empty one shows that default at once.
		if (!TextUtils.isEmpty(data.getLogo())) {
			imageLoader
					.displayImage(data.getLogo(),
							((ImageView) findViewById(R.id.common_info_card_avatar)),
							HuntApplication.getInstance().getDisplayImageOptions(),
							new MyImageLoadingListener(
									Integer.valueOf(R.drawable.default_position_logo)));
		} else {
			((ImageView) findViewById(R.id.common_info_card_avatar))
					.setImageResource(R.drawable.default_position_logo);
		}

		// Calls equals on the source type itself, so setData requires it to be non-null.
		if (!data.getSourceType().equals("1")) {
			findViewById(R.id.ll_lietouquan_position_detail_publish_user_wrapper)
					.setVisibility(View.VISIBLE);

			final User user = data.getPublishUser();
			if (!TextUtils.isEmpty(user.getAvatar())) {
				imageLoader.displayImage(user.getAvatar(),
						((ImageView) findViewById(R.id.iv_lietouquan_position_detail_avatar)),
						HuntApplication.getInstance().getDisplayImageOptions(),
						new MyImageLoadingListener(
								Integer.valueOf(R.drawable.default_user_icon)));
			}
			// Builds the publisher line as "position@company" when both are present, for example
			// "Manager" and "Foo" give "Manager@Foo", otherwise whichever one exists; with
			// neither, the view keeps its layout text.
			if (!TextUtils.isEmpty(user.getPosition())
					&& !TextUtils.isEmpty(user.getCompany())) {
				((TextView) findViewById(R.id.tv_lietouquan_position_detail_publish_user_info))
						.setText(new StringBuilder(user.getPosition())
								.append("@").append(user.getCompany()));
			} else if (!TextUtils.isEmpty(user.getPosition())) {
				((TextView) findViewById(R.id.tv_lietouquan_position_detail_publish_user_info))
						.setText(user.getPosition());
			} else if (!TextUtils.isEmpty(user.getCompany())) {
				((TextView) findViewById(R.id.tv_lietouquan_position_detail_publish_user_info))
						.setText(user.getCompany());
			}

			TextView tvUserName = (TextView) findViewById(R.id.tv_lietouquan_position_detail_publish_user_name);
			tvUserName.setText(user.getName());

			// 加认证V
			if ("1".equals(user.getHuntInfo().getIs_vip())) {
				// The verify badge goes on the right of the name only when is_vip is "1";
				// otherwise the drawables are cleared explicitly.
				tvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null,
						BitmapHelper.getDrawable(this, R.drawable.hunter_verify),
						null);
			} else {
				tvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
			}

			// 自己发布的职位没有"发送私信"按钮
			if (data.getPublishUser().getId()
					.equals(HuntApplication.getInstance().getUser_2().getId())) {
				findViewById(R.id.btn_lietouquan_position_detail_send_message)
						.setVisibility(View.GONE);
			}
			findViewById(R.id.btn_lietouquan_position_detail_send_message)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toChatActivity(user.getId(), user.getName());
						}
					});
		} else {
			((TextView) findViewById(R.id.tv_lietouquan_position_detail_reward))
					.setText(data.getReward());

			// Reward and welfare wrappers are always shown in this branch, but the inner welfare
			// row appears only when welfare text is non-empty.
			findViewById(R.id.ll_lietouquan_position_detail_reward_warpper)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_lietouquan_position_detail_welfare_wrapper)
					.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(data.getWelfare())) {
				findViewById(R.id.ll_lietouquan_position_detail_welfare_wrapper2)
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_lietouquan_position_detail_welfare))
						.setText(data.getWelfare());
			}

			// The initial state uses the same text and tag pairs that the handler sets for codes 3
			// and 4, so both paths agree.
			if ("1".equals(data.getFavorited())) {
				btnFavorite.setText("取消收藏该职位");
				btnFavorite.setTag("1");
				llFavoriteWrapper.setVisibility(View.VISIBLE);
			} else {
				btnFavorite.setText("收藏该职位");
				btnFavorite.setTag("0");
				llFavoriteWrapper.setVisibility(View.GONE);
			}

			// 收藏
			btnFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is shown before the task starts; the handler's closeProgress ends
					// it on the reply.
					showProgressDialog();
					if ("1".equals(v.getTag())) {
						unfavoritePosition();
					} else {
						favoritePosition();
					}
				}
			});
		}
	}

	/**
	 * Lays out the comma-separated skills as labels wrapped into horizontal rows. Each label is
	 * measured unconstrained, then the current row is measured, and the space left is screenWidth
	 * minus twice margin minus the row width. If that space is at least the label width the label
	 * joins the row, otherwise a new row with a top margin is created after it and becomes
	 * current. Example: screenWidth 720, margin 10, row 600, label 120 gives 100, which is less
	 * than 120, so a new row starts. Empty text adds nothing.
	 */
	private void createSkills(String text) {
		if (!TextUtils.isEmpty(text)) {
			String[] skills = text.split(",");
			int lineLayoutWrapperIndex = 0;
			LinearLayout labelsLayoutWrapper = (LinearLayout) findViewById(R.id.ll_lietouquan_position_detail_skill_wrapper);

			LinearLayout firstLineLayout = new LinearLayout(getApplicationContext());
			firstLineLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			firstLineLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The first row goes in at index 0, ahead of any children already in the wrapper, and
			// each new row goes at the next index so rows stay in order.
			labelsLayoutWrapper.addView(firstLineLayout, lineLayoutWrapperIndex);

			int textSize = getResources().getDimensionPixelSize(R.dimen.font_size2);
			int textColor = getResources().getColor(android.R.color.white);
			int textBackground = getResources().getColor(R.color.main_blue);
			int tempMargin = (int) getResources().getDimension(R.dimen.margin3);
			int margin = (int) getResources().getDimension(R.dimen.margin1);
			int vtempMargin = CommonUtil.dip2px(this, 3);

			for (int i = 0; i < skills.length; i++) {
				TextView labelTextView = new TextView(this);
				labelTextView.setBackgroundColor(textBackground);
				labelTextView.setPadding(margin, vtempMargin, margin, vtempMargin);
				labelTextView.setTextColor(textColor);
				labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				LinearLayout.LayoutParams txtViewparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				txtViewparams.rightMargin = tempMargin;
				labelTextView.setLayoutParams(txtViewparams);
				labelTextView.setText(skills[i]);
				labelTextView.measure(0, 0);

				LinearLayout tempLinearLayout = (LinearLayout) labelsLayoutWrapper
						.getChildAt(lineLayoutWrapperIndex);
				tempLinearLayout.measure(0, 0);

				int tempW = tempLinearLayout.getMeasuredWidth();
				int buttonW = labelTextView.getMeasuredWidth();

				// The row's measured width includes the rightMargin of labels already in it, but
				// the new label's own rightMargin is not counted in buttonW.
				tempW = screenWidth - margin * 2 - tempW;
				// A label wider than the whole line still lands in a row of its own; when this
				// happens for the first label, the first row stays empty.
				if (tempW >= buttonW) {
					tempLinearLayout.addView(labelTextView);
				} else {
					LinearLayout layout2 = new LinearLayout(getApplicationContext());
					LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layout2Params.topMargin = tempMargin;
					layout2.setLayoutParams(layout2Params);
					layout2.setOrientation(LinearLayout.HORIZONTAL);
					layout2.addView(labelTextView);
					lineLayoutWrapperIndex++;
					labelsLayoutWrapper.addView(layout2, lineLayoutWrapperIndex);
				}
			}
		}
	}

	private void toChatActivity(String id, String name) {
		Intent intent = new Intent(LietouquanPositionDetailActivity.this,
				ChatActivity.class);
		intent.putExtra("touid", id);
		intent.putExtra("name", name);
		// position_id is sent only once the detail has loaded; the publisher id and name are
		// always sent.
		if (positionData != null) {
			intent.putExtra("position_id", positionData.getId());
		}
		startActivity(intent);
	}

	private void favoritePosition() {
		favoritePositionTask = new FavoritePositionTask(LietouquanPositionDetailActivity.this,
				handler, positionData.getId());
		favoritePositionTask.execute();
	}

	private void unfavoritePosition() {
		unfavoritePositionTask = new UnfavoritePositionTask(LietouquanPositionDetailActivity.this,
				handler, positionData.getId());
		unfavoritePositionTask.execute();
	}
}
