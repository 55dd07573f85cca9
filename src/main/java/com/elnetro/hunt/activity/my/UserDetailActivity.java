/*
 * Shows one user's profile card and lets the viewer act on it. onCreate takes the user id from the
 * intent, or the logged-in user's id if none is given, and starts UserDetailTask. The task's
 * result comes back through handler: a User runs setData, which fills every section and then
 * builds the bottom buttons in initBottomView, while an error message shows a retry action. The
 * buttons start add-energy, accept-request or add-friend tasks that report to friendHandler, which
 * updates the cached User and rebuilds the buttons. On back, any changed User is handed to the
 * caller as the result.
 */
package com.elnetro.hunt.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.find.task.AddFriendTask;
import com.elnetro.hunt.activity.lietouquan.MyLietouActivity;
import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;
import com.elnetro.hunt.activity.msg.ChatActivity;
import com.elnetro.hunt.activity.msg.task.DealApplyAsyncTask;
import com.elnetro.hunt.activity.my.task.AddEnergyTask;
import com.elnetro.hunt.activity.my.task.UserDetailTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Company;
import com.elnetro.hunt.entity.Education;
import com.elnetro.hunt.entity.Resume;
import com.elnetro.hunt.entity.Skill;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.entity.WorkExperience;
import com.elnetro.hunt.util.BitmapHelper;
import com.elnetro.hunt.util.CommonUtil;
import com.elnetro.hunt.util.MyImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserDetailActivity extends BaseActivity {

	/**
	 * Intent extra key for the id to show; a missing or empty value makes the screen show the
	 * logged-in user.
	 */
	public static final String INTENT_USER_ID = "intentUserId";
	private static final int LINE_ENTERPRISES_LOGO_COUNT = 6;

	/**
	 * Set once in onCreate and passed to UserDetailTask and AddFriendTask; isMe calls equals on
	 * it, so it must be non-null after onCreate.
	 */
	private String userId;
	/**
	 * Null until the first successful load; setData, initBottomView and the click handlers all
	 * read it, so they assume a load has finished.
	 */
	private User user;

	/**
	 * Background shown in the avatar slot when the user has no avatar URL; loaded once in
	 * onCreate.
	 */
	private Bitmap bitmap;
	private DisplayImageOptions options;

	/**
	 * Kept in a field only so onDestroy can cancel a request still running.
	 */
	private AddEnergyTask addEnergyTask;

	/**
	 * Receives UserDetailTask results: what -1 carries an error text shown with a retry action
	 * that reruns loadData, and what 0 carries the loaded User.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A message can arrive after the screen started finishing; pending messages are
			// dropped and no view is touched.
			if (isFinishing()) {
				this.removeCallbacksAndMessages(null);
				return;
			}
			switch (msg.what) {
			case -1:
				stopLoading(msg.obj.toString(), "刷新",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadData();
							}
						});
				break;
			case 0:
				stopLoading();
				// user must be assigned before setData, which reads only this field.
				user = (User) msg.obj;
				setData();
				break;
			}
		};
	};

	/**
	 * Set when a friend action changed the cached User; onBack then returns that User with
	 * RESULT_OK so the caller can refresh.
	 */
	private boolean isResult = false;
	/**
	 * Receives the results of the add-energy, accept-request and add-friend tasks started from the
	 * bottom buttons.
	 */
	private Handler friendHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				this.removeCallbacksAndMessages(null);
				return;
			}
			// Runs before the switch, so the progress dialog opened by the button click closes for
			// every message code, success or error.
			closeProgress();
			switch (msg.what) {
			// msg.obj holds the new energy value. The level name still comes from the HuntInfo
			// loaded earlier, and the button is disabled so energy cannot be added twice.
			case 1:
				showToast("增加成功");
				((TextView) findViewById(R.id.common_info_card_text3))
						.setText("能力值：" + msg.obj.toString() + "   等级："
								+ user.getHuntInfo().getLevel_name());
				Button btn2 = (Button) findViewById(R.id.btn2);
				btn2.setText("已给他加过能力值");
				btn2.setEnabled(false);
				break;
			case -10:
				showToast((String) msg.obj);
				break;
			// Codes 3 and 4 change only the cached flags and rebuild the buttons: 3 sets is_apply
			// so the pending label shows, 4 sets is_friend so the friend actions show. Contact
			// fields stay as setData left them until the next load.
			case 3:
				isResult = true;
				user.setIs_apply("1");
				initBottomView();
				break;
			case 4:
				isResult = true;
				user.setIs_friend("1");
				initBottomView();
				break;
			case 5:
				showToast((String) msg.obj);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		userId = getIntent().getStringExtra(INTENT_USER_ID);
		// Covers both a missing extra and an empty string, so the screen falls back to the
		// logged-in user's own card.
		if (TextUtils.isEmpty(userId)) {
			userId = HuntApplication.getInstance().getUser_2().getId();
		}
		TextView tv1 = (TextView) findViewById(R.id.tv1);
		TextView tv2 = (TextView) findViewById(R.id.tv2);
		TextView tv3 = (TextView) findViewById(R.id.tv3);
		// Only the title and the three section labels depend on isMe here; the buttons are decided
		// later in initBottomView.
		if (isMe()) {
			initTitleView(true, false, "我的名片");
			tv1.setText("我的动态");
			tv2.setText("我的实名勾搭");
			tv3.setText("我发布的职位");
		} else {
			initTitleView(true, false, "详细信息");
			tv1.setText("他的动态");
			tv2.setText("他的实名勾搭");
			tv3.setText("他发布的职位");
		}
		// Loaded before loadData starts, because setData may need it for users without an avatar.
		bitmap = BitmapHelper.getImage(getApplicationContext(),
				R.drawable.name_bg);
		initDisplayImageOptions();
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code reloads on RESULT_OK, including request 1 from toEditResumeActivity, so
		// edited resume data shows at once.
		if (resultCode == Activity.RESULT_OK) {
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a running add-energy request so it does not deliver a result to a destroyed
		// screen.
		if (addEnergyTask != null && !addEnergyTask.isCancelled()) {
			addEnergyTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Compares against the logged-in user's id on each call rather than caching the answer.
	 */
	private boolean isMe() {
		return userId.equals(HuntApplication.getInstance().getUser_2().getId());
	}

	private void initDisplayImageOptions() {
		// The default user icon covers the loading, empty-URI and failure cases. Images are cached
		// in memory and on disk, RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and
		// each image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user_icon)
				.showImageForEmptyUri(R.drawable.default_user_icon)
				.showImageOnFail(R.drawable.default_user_icon)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/**
	 * view_type 1 is added only for one's own feed; the uid always comes from the loaded user.
	 */
	public void onClickMyFeed(View view) {
		Intent intent = new Intent(this, MyLietouActivity.class);
		if (isMe()) {
			intent.putExtra("view_type", 1);
		}
		intent.putExtra("uid", user.getId());
		startActivity(intent);
	}

	public void onClickMyPosition(View view) {
		Intent intent = new Intent(this, MyPositionActivity.class);
		intent.putExtra("intentUserId", user.getId());
		intent.putExtra("intentActionType",
				"actionTypeDetail");
		startActivity(intent);
	}

	/**
	 * Opens the URL with a generic view intent; an empty URL does nothing.
	 */
	public void onClickLinkedIn(View view) {
		String url = user.getLinkedin_url();
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	/**
	 * Fills every section from the cached user in page order and ends with initBottomView, so a
	 * reload refreshes both the content and the buttons.
	 */
	@SuppressLint("DefaultLocale")
	private void setData() {

		// 头像
		ImageView avatarImageView = (ImageView) findViewById(R.id.common_info_card_avatar);
		TextView nameFirstTV = (TextView) findViewById(R.id.name_first);
		String avatar = user.getAvatar();
		String username = user.getName();
		// With no avatar the placeholder is shown together with the name's first letter in upper
		// case, e.g. "alice" gives "A".
		if (TextUtils.isEmpty(avatar)) {
			avatarImageView.setImageBitmap(bitmap);
			// Used when there is no avatar. An empty or missing name leaves the letter blank.
			nameFirstTV.setText(TextUtils.isEmpty(username) ? "" : username.substring(0, 1).toUpperCase());
			nameFirstTV.setVisibility(View.VISIBLE);
		} else {
			// The letter is hidden when an avatar URL exists, so it never overlaps a loaded image.
			nameFirstTV.setVisibility(View.GONE);
			imageLoader.displayImage(avatar, avatarImageView, options,
					new MyImageLoadingListener(R.drawable.default_user_icon));
		}

		// 姓名
		TextView nameTextview = (TextView) findViewById(R.id.common_info_card_text1);
		nameTextview.setText(username);

		// 副标题
		TextView positionTextview = (TextView) findViewById(R.id.common_info_card_text2);
		// Joins position and company with "@" when both exist, e.g. "CTO" and "Acme" give
		// "CTO@Acme". If only one exists it is shown alone, and if neither exists the line is
		// empty.
		String positionName = "";
		if (TextUtils.isEmpty(user.getPosition())) {
			if (!TextUtils.isEmpty(user.getCompany())) {
				positionName = user.getCompany();
			}
		} else {
			if (!TextUtils.isEmpty(user.getCompany())) {
				positionName = user.getPosition() + "@" + user.getCompany();
			} else {
				positionName = user.getPosition();
			}
		}
		positionTextview.setText(positionName);

		// 简历信息
		TextView descTextview = (TextView) findViewById(R.id.common_info_card_text3);
		// 勾搭人
		View hunt_info_layout = findViewById(R.id.hunt_info_layout);
		// Hunter profiles show the hunt info block: a verified badge to the right of the name when
		// is_vip is "1", energy and level, feed and position counts, and the expert-industry tags.
		if (user.getIsHunter()) {
			hunt_info_layout.setVisibility(View.VISIBLE);
			HuntInfo huntInfo = user.getHuntInfo();
			if ("1".equals(huntInfo.getIs_vip())) {
				nameTextview.setCompoundDrawablesWithIntrinsicBounds(null,
						null, BitmapHelper.getDrawable(this,
								R.drawable.hunter_verify), null);
			} else {
				// The badge is cleared explicitly, so a reload after VIP status was lost removes
				// it.
				nameTextview.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
			}
			descTextview.setText("能力值：" + huntInfo.getEnergy() + "   等级："
					+ user.getHuntInfo().getLevel_name());
			((TextView) findViewById(R.id.tv_profile_feed_count))
					.setText(huntInfo.getFeed_count() + "条");
			((TextView) findViewById(R.id.tv_profile_position_count))
					.setText(huntInfo.getPosition_count() + "个");
			// 行业专家
			createExpertIndustrys(huntInfo.getExpert_industry_names());
		} else {
			// Other profiles hide the hunt block and summarise the resume as city, education level
			// and years of work, separated by " | ".
			hunt_info_layout.setVisibility(View.GONE);
			Resume resume = user.getResume();
			if (resume != null) {
				descTextview.setText(resume.getCity() + " | "
						+ resume.getEdulevelName() + " | "
						+ resume.getWorkyear() + "年工作经验");
			} else {
				descTextview.setText("");
			}
		}

		// 成功案例
		List<Company> companys = user.getCompanyList();
		createEnterprises(companys);

		// Each resume section handles a null resume itself by hiding its own wrapper.
		Resume resume = user.getResume();
		// 工作经验
		createWorkExperience(resume);
		// 教育背景
		createEducation(resume);
		// 自我评价
		createBioView(resume);
		// 联系方式
		View cantact_layout = findViewById(R.id.cantact_layout);
		View not_friend_text = findViewById(R.id.not_friend);
		// Contact details are shown only on one's own card or to a friend; everyone else sees the
		// not-friend notice instead.
		if (isMe() || "1".equals(user.getIs_friend())) {
			((TextView) findViewById(R.id.tv_profile_phone)).setText(user
					.getMobile());
			((TextView) findViewById(R.id.tv_profile_email)).setText(user
					.getEmail());
			((TextView) findViewById(R.id.tv_profile_wechat)).setText(user
					.getWechat());
			((TextView) findViewById(R.id.tv_profile_linkedin)).setText(user
					.getLinkedin());
			((TextView) findViewById(R.id.tv_profile_qq)).setText(user.getQq());
			cantact_layout.setVisibility(View.VISIBLE);
			not_friend_text.setVisibility(View.GONE);
		} else {
			cantact_layout.setVisibility(View.GONE);
			not_friend_text.setVisibility(View.VISIBLE);
		}
		initBottomView();
	}

	/**
	 * Turns a comma-separated list of industry names into coloured tags that wrap onto new rows.
	 * An empty list hides the whole section.
	 */
	private void createExpertIndustrys(String expertIndustrys) {
		if (!TextUtils.isEmpty(expertIndustrys)) {
			// String.split drops trailing empty strings, so "a,b," gives two tags. An empty
			// segment inside the list, as in "a,,b", still gives an empty tag.
			String[] skills = expertIndustrys.split(",");
			// 默认先添加到第一行
			int lineLayoutWrapperIndex = 0;
			LinearLayout labelsLayoutWrapper = (LinearLayout) findViewById(R.id.ll_profile_expert_industry_wrapper);
			// Old rows are removed first, so a reload does not stack a second set of tags.
			labelsLayoutWrapper.removeAllViews();
			LinearLayout firstLineLayout = new LinearLayout(
					getApplicationContext());
			firstLineLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			firstLineLayout.setOrientation(LinearLayout.HORIZONTAL);
			labelsLayoutWrapper.addView(firstLineLayout, lineLayoutWrapperIndex);
			int textSize = getResources().getDimensionPixelSize(
					R.dimen.font_size2);
			int textColor = getResources().getColor(android.R.color.white);
			int textBackground = getResources().getColor(R.color.main_blue);
			int margin = (int) getResources().getDimension(R.dimen.margin3);
			int horizontalPadding = (int) getResources().getDimension(
					R.dimen.margin1);
			int verticalPadding = CommonUtil.dip2px(getApplicationContext(),
					5f);
			// Each tag is measured unconstrained and placed on the current row only if it fits in
			// the space left. For example, with screenWidth 1080 and padding 20, 1040 is
			// available; a row already 900 wide leaves 140, so a 150-wide tag starts a new row.
			for (int i = 0; i < skills.length; i++) {
				TextView labelTextView = new TextView(getApplicationContext());
				labelTextView.setBackgroundColor(textBackground);
				labelTextView.setPadding(horizontalPadding, verticalPadding,
						horizontalPadding, verticalPadding);
				labelTextView.setTextColor(textColor);
				labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textViewParams.rightMargin = margin;
				labelTextView.setLayoutParams(textViewParams);
				labelTextView.setText(skills[i]);
				// measure(0, 0) passes an UNSPECIFIED spec of size 0 for both axes, giving each
				// view's natural size before it is laid out.
				labelTextView.measure(0, 0);
				LinearLayout lineLinaerLayout = (LinearLayout) labelsLayoutWrapper
						.getChildAt(lineLayoutWrapperIndex);
				lineLinaerLayout.measure(0, 0);
				int tempW = lineLinaerLayout.getMeasuredWidth();
				int buttonW = labelTextView.getMeasuredWidth();
				// The row's measured width includes the right margins of the tags already on it,
				// but the new tag's own margin is not part of buttonW.
				int tempWidth = screenWidth - horizontalPadding * 2 - tempW;
				if (tempWidth >= buttonW) {
					lineLinaerLayout.addView(labelTextView);
				} else {
					LinearLayout layout2 = new LinearLayout(
							getApplicationContext());
					LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					layout2Params.topMargin = margin;
					layout2.setLayoutParams(layout2Params);
					layout2.setOrientation(LinearLayout.HORIZONTAL);
					layout2.addView(labelTextView);
					// The new row goes right after the current one and becomes the target for
					// later tags. Earlier rows are never revisited, so a short tag cannot fill a
					// gap left above.
					labelsLayoutWrapper.addView(layout2, ++lineLayoutWrapperIndex);
				}
			}
		} else {
			findViewById(R.id.ll_profile_expert_industry_big_warpper)
					.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建成功案例
	 */
	private void createEnterprises(final List<Company> companies) {
		View view = findViewById(R.id.ll_profile_enterprise_big_wrapper);
		// A null or empty list hides the success-case section entirely.
		if (companies == null || companies.isEmpty()) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			LinearLayout llEnterpriseWrapper = (LinearLayout) findViewById(R.id.ll_profile_enterprise);
			llEnterpriseWrapper.removeAllViews();
			LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			lineViewParams.leftMargin = (int) getResources().getDimension(
					R.dimen.margin2);
			int j = companies.size();
			// Only the first 5 companies are listed. With more, a "more" row shows how many remain
			// and opens the full list; for example 8 companies show 5 rows and a count of 3.
			if (j > 5) {
				j = 5;
				LinearLayout llEnterpriseMore = (LinearLayout) findViewById(R.id.ll_profile_enterprise_more);
				llEnterpriseMore.setVisibility(View.VISIBLE);
				((TextView) llEnterpriseMore
						.findViewById(R.id.tv_profile_enterprise_more))
						.setText("其他" + (companies.size() - 5) + "个成功案例");
				llEnterpriseMore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The cast requires the list from getCompanyList to be an ArrayList at
						// runtime; the full list, not the first five, is passed on.
						toEnterpriseListActivity((ArrayList<Company>) companies);
					}
				});
			}
			for (int i = 0; i < j; i++) {
				Company company = companies.get(i);
				View enterpriseView = getLayoutInflater().inflate(
						R.layout.edit_enterprise_lv_item, null);
				((TextView) enterpriseView
						.findViewById(R.id.tv_edit_enterprise_lv_item_name))
						.setText(company.getName());
				((TextView) enterpriseView
						.findViewById(R.id.tv_edit_enterprise_lv_item_position_name))
						.setText(company.getPositionName());
				if (TextUtils.isEmpty(company.getPositionName())) {
					enterpriseView.findViewById(
							R.id.tv_edit_enterprise_lv_item_position_name)
							.setVisibility(View.GONE);
				}
				// The row layout is shared with an editable list, so its delete icon is hidden on
				// this read-only card.
				enterpriseView.findViewById(
						R.id.iv_edit_enterprise_lv_item_delete).setVisibility(
						View.GONE);
				enterpriseView.setTag(company);
				llEnterpriseWrapper.addView(enterpriseView);
				// A divider goes only between rows: with j = 3, lines follow rows 0 and 1 but not
				// row 2.
				if ((j - i) > 1) {
					View lineView = new View(this);
					lineView.setLayoutParams(lineViewParams);
					lineView.setBackgroundColor(getResources().getColor(
							R.color.line_color));
					llEnterpriseWrapper.addView(lineView);
				}
			}
		}
	}

	/**
	 * 成功案例查看跳转页面
	 * 
	 * @param companies 企业列表
	 */
	private void toEnterpriseListActivity(ArrayList<Company> companies) {
		Intent intent = new Intent(this, EnterpriseListActivity.class);
		intent.putExtra("intentCompanyList", companies);
		startActivity(intent);
	}

	/**
	 * 创建工作经验
	 */
	private void createWorkExperience(Resume resume) {
		// A null resume or an empty experience list hides the section; getWorkExperiences is
		// expected to return a list, not null.
		View view = findViewById(R.id.ll_profile_work_experience_big_wrapper);
		if (resume == null) {
			view.setVisibility(View.GONE);
		} else {
			List<WorkExperience> workExperiences = resume.getWorkExperiences();
			if (workExperiences.isEmpty()) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				LinearLayout llWorkExperienceWrapper = (LinearLayout) findViewById(R.id.ll_profile_work_experience);
				// Cleared first so a reload after editing the resume replaces the rows instead of
				// adding to them.
				llWorkExperienceWrapper.removeAllViews();
				LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1);
				lineViewParams.leftMargin = (int) getResources().getDimension(
						R.dimen.margin2);
				int j = workExperiences.size();
				for (int i = 0; i < j; i++) {
					WorkExperience workExperience = workExperiences.get(i);
					View workExperienceView = getLayoutInflater().inflate(
							R.layout.common_info_card, null);
					((TextView) workExperienceView
							.findViewById(R.id.common_info_card_text1))
							.setText(workExperience.getCompany());
					((TextView) workExperienceView
							.findViewById(R.id.common_info_card_text2))
							.setText(workExperience.getPosition());
					((TextView) workExperienceView
							.findViewById(R.id.common_info_card_text3))
							.setText(workExperience.getSyear()
									+ "."
									+ workExperience.getSmonth()
									+ "-"
									+ (workExperience.getUntilnow().equals("1") ? "至今"
											: (workExperience.getEyear() + "."
													+ workExperience
															.getEmonth()))
									+ "("
									+ getWorkExperienceTime(workExperience)
									+ ")");
					ImageView imageView = (ImageView) workExperienceView
							.findViewById(R.id.common_info_card_avatar);
					// The default logo shows until the remote logo loads, and it stays when there
					// is no logo URL.
					imageView.setImageResource(R.drawable.company_logo);
					if (!TextUtils.isEmpty(workExperience.getLogo())) {
						imageLoader
								.displayImage(
										workExperience.getLogo(),
										imageView,
										new MyImageLoadingListener(
												R.drawable.default_load_image));
					}
					llWorkExperienceWrapper.addView(workExperienceView);
					if (j - i > 1) {
						View lineView = new View(getApplicationContext());
						lineView.setLayoutParams(lineViewParams);
						lineView.setBackgroundColor(getResources().getColor(
								R.color.line_color));
						llWorkExperienceWrapper.addView(lineView);
					}
				}
			}
		}
	}

	/**
	 * 计算工作时长
	 */
	private String getWorkExperienceTime(WorkExperience workExperience) {
		// Both calendars start at the current moment, so day and time of day are equal and cancel
		// out. A start date that fails to parse leaves the start at now.
		Calendar sCalendar = Calendar.getInstance();
		try {
			sCalendar.set(Calendar.YEAR,
					Integer.parseInt(workExperience.getSyear()));
			sCalendar.set(Calendar.MONTH,
					Integer.parseInt(workExperience.getSmonth()));
		} catch (Exception e) {
		}
		Calendar eCalendar = Calendar.getInstance();
		// With untilnow "1" the end stays at the current moment, so the duration counts up to
		// today.
		if (!workExperience.getUntilnow().equals("1")) {
			eCalendar.set(Calendar.YEAR,
					Integer.parseInt(workExperience.getEyear()));
			eCalendar.set(Calendar.MONTH,
					Integer.parseInt(workExperience.getEmonth()));
		}
		// Both month fields use the same offset, so the 0-based Calendar months do not shift the
		// difference.
		Long interval = eCalendar.getTimeInMillis() - sCalendar.getTimeInMillis();
		// Uses 30-day months. For example, March 2015 to June 2018 is about 1188 days, which gives
		// 39 months and therefore 3 years and 3 months. Zero or a negative span gives an empty
		// string.
		Long intervalMonth = interval / 1000 / 60 / 60 / 24 / 30;
		return (intervalMonth / 12 > 0 ? (intervalMonth / 12 + "年") : "")
				+ (intervalMonth % 12 > 0 ? (intervalMonth % 12 + "个月") : "");
	}

	/**
	 * 创建教育背景
	 */
	private void createEducation(Resume resume) {
		// Same structure as the work section: a null resume or an empty list hides it. The
		// subtitle shows degree and major separated by " | ", and there is no duration.
		View view = findViewById(R.id.ll_profile_education_big_wrapper);
		if (resume == null) {
			view.setVisibility(View.GONE);
		} else {
			List<Education> educations = resume.getEducations();
			if (educations.isEmpty()) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				LinearLayout llEducationWrapper = (LinearLayout) findViewById(R.id.ll_profile_educational);
				llEducationWrapper.removeAllViews();
				LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1);
				lineViewParams.leftMargin = (int) getResources().getDimension(
						R.dimen.margin2);
				int j = educations.size();
				for (int i = 0; i < j; i++) {
					Education education = educations.get(i);
					View educationView = getLayoutInflater().inflate(
							R.layout.common_info_card, null);
					((TextView) educationView
							.findViewById(R.id.common_info_card_text1))
							.setText(education.getSchool());
					((TextView) educationView
							.findViewById(R.id.common_info_card_text2))
							.setText(education.getDegreename() + " | "
									+ education.getMajor());
					((TextView) educationView
							.findViewById(R.id.common_info_card_text3))
							.setText(education.getSyear()
									+ "."
									+ education.getSmonth()
									+ "-"
									+ (education.getUntilnow().equals("1") ? "至今"
											: (education.getEyear() + "."
													+ education.getEmonth())));
					ImageView imageView = (ImageView) educationView
							.findViewById(R.id.common_info_card_avatar);
					imageView.setImageResource(R.drawable.school_logo);
					if (!TextUtils.isEmpty(education.getLogo())) {
						imageLoader
								.displayImage(
										education.getLogo(),
										imageView,
										new MyImageLoadingListener(
												R.drawable.default_load_image));
					}
					llEducationWrapper.addView(educationView);
					if ((j - i) > 1) {
						View lineView = new View(getApplicationContext());
						lineView.setLayoutParams(lineViewParams);
						lineView.setBackgroundColor(getResources().getColor(
								R.color.line_color));
						llEducationWrapper.addView(lineView);
					}
				}
			}
		}
	}

	/**
	 * Builds skill tags with the same row-wrapping rule as createExpertIndustrys but with 3dp
	 * vertical padding, and hides the section for a null resume or no skills.
	 */
	private void createSkillView(Resume resume) {
		View view = findViewById(R.id.ll_people_detail_skill_wrapper);
		if (resume == null) {
			view.setVisibility(View.GONE);
		} else {
			List<Skill> skills = resume.getSkills();
			if (skills.isEmpty()) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				// 默认先添加到第一行
				int lineLayoutWrapperIndex = 0;
				LinearLayout labelsLayoutWrapper = (LinearLayout) findViewById(R.id.ll_people_detail_expert_industry_wrapper);
				LinearLayout firstLineLayout = new LinearLayout(
						getApplicationContext());
				firstLineLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				firstLineLayout.setOrientation(LinearLayout.HORIZONTAL);
				// The wrapper is not cleared here, so each call appends a new first row and its
				// tags after any existing rows.
				labelsLayoutWrapper.addView(firstLineLayout, lineLayoutWrapperIndex);
				int textSize = getResources().getDimensionPixelSize(
						R.dimen.font_size2);
				int textColor = getResources().getColor(android.R.color.white);
				int textBackground = getResources().getColor(R.color.main_blue);
				int margin = (int) getResources().getDimension(R.dimen.margin3);
				int horizontalPadding = (int) getResources().getDimension(
						R.dimen.margin1);
				int verticalPadding = CommonUtil.dip2px(getApplicationContext(),
						3f);
				for (int i = 0; i < skills.size(); i++) {
					TextView labelTextView = new TextView(
							getApplicationContext());
					labelTextView.setBackgroundColor(textBackground);
					labelTextView.setPadding(horizontalPadding,
							verticalPadding, horizontalPadding, verticalPadding);
					labelTextView.setTextColor(textColor);
					labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							textSize);
					LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					textViewParams.rightMargin = margin;
					labelTextView.setLayoutParams(textViewParams);
					labelTextView.setText(skills.get(i).getSkill_name());
					labelTextView.measure(0, 0);
					LinearLayout lineLinaerLayout = (LinearLayout) labelsLayoutWrapper
							.getChildAt(lineLayoutWrapperIndex);
					lineLinaerLayout.measure(0, 0);
					int tempW = lineLinaerLayout.getMeasuredWidth();
					int buttonW = labelTextView.getMeasuredWidth();
					int tempWidth = screenWidth - horizontalPadding * 2 - tempW;
					if (tempWidth >= buttonW) {
						lineLinaerLayout.addView(labelTextView);
					} else {
						LinearLayout layout2 = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						layout2Params.topMargin = margin;
						layout2.setLayoutParams(layout2Params);
						layout2.setOrientation(LinearLayout.HORIZONTAL);
						layout2.addView(labelTextView);
						labelsLayoutWrapper.addView(layout2,
								++lineLayoutWrapperIndex);
					}
				}
			}
		}
	}

	/**
	 * Shows the self-description only when the resume exists and the text is non-empty.
	 */
	private void createBioView(Resume resume) {
		View view = findViewById(R.id.ll_profile_bio_big_wrapper);
		if (resume == null) {
			view.setVisibility(View.GONE);
		} else {
			String bio = resume.getBio();
			if (TextUtils.isEmpty(bio)) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				TextView bioTv = (TextView) findViewById(R.id.bio);
				bioTv.setText(bio);
			}
		}
	}

	/**
	 * Shows the loading state, then runs the task; its result returns on handler, which ends the
	 * loading state. It is used by onCreate, the retry action and onActivityResult.
	 */
	private void loadData() {
		startLoading();
		UserDetailTask task = new UserDetailTask(getApplicationContext(),
				handler, userId);
		task.execute();
	}

	private void toChatAcitvity() {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("name", user.getName());
		intent.putExtra("touid", user.getId());
		startActivity(intent);
	}

	private void toEditResumeActivity() {
		// Request code 1; onActivityResult reloads on RESULT_OK whatever the code is.
		startActivityForResult(new Intent(this, EditResumeActivity.class), 1);
	}

	/**
	 * Attaches the updated User only when a friend action changed it; otherwise finish leaves the
	 * result unset.
	 */
	private void onBack() {
		if (isResult) {
			Intent data = new Intent();
			data.putExtra(
					"user",
					user);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	protected void onLeftTitleImageButtonClick() {
		onBack();
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event){
		// The back key returns false after onBack runs, so only the explicit finish in onBack ends
		// the screen.
		boolean ret = false;
		// Only the back key goes through onBack(). Every other key keeps the default handling.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		} else {
			ret = super.onKeyDown(KeyCode, event);
		}
		return ret;
	}

	/**
	 * Sets both buttons from the cached flags in this order: own card; friend and hunter, where
	 * energy_added decides whether energy can be added; friend and not hunter, which offers a
	 * call; then a request waiting for this viewer, a request already sent, or a new add-friend
	 * action. It runs after every load and after codes 3 and 4, and it replaces the listeners each
	 * time.
	 */
	private void initBottomView() {
		Button btn1 = (Button) findViewById(R.id.btn1);
		Button btn2 = (Button) findViewById(R.id.btn2);
		if (isMe()) {
			btn1.setText("更新个人资料");
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toEditResumeActivity();
				}
			});
			btn2.setText("分享我的名片");
			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Share text is company, position and a fixed prompt on separate lines; type 3
					// is passed unchanged to onClickShare.
					String title = user.getName()+"的名片";
					String text = user.getCompany() + "\r\n" + user.getPosition() + "\r\n点击查看更多";
					String url  = "http://share.example/letter/goudainfo?roster_user_id=" + user.getId();
					int type = 3;
					onClickShare(title, text, url, type);
				}
			});
		} else {
			btn1.setText("发消息");
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toChatAcitvity();
				}
			});
			String is_friend = user.getIs_friend();
			if ("1".equals(is_friend)) {
				if (user.getIsHunter()) {
					if ("1".equals(user.getHuntInfo().getEnergy_added())) {
						btn2.setText("已给他加过能力值");
						btn2.setEnabled(false);
					} else {
						btn2.setEnabled(true);
						btn2.setText("给他增加能力值");
						btn2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showProgressDialog();
								addEnergyTask = new AddEnergyTask(
										UserDetailActivity.this,
										friendHandler, user.getId());
								addEnergyTask.execute();
							}
						});
					}
				} else {
					btn2.setText("打电话");
					btn2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_DIAL opens the dialer with the number filled in but does not
							// place the call; any exception is ignored.
							String mobile = user.getMobile();
							try {
								Intent intent = new Intent(
										Intent.ACTION_DIAL, Uri.parse("tel://"
												+ mobile));
								startActivity(intent);
							} catch (Exception e) {
							}
						}
					});

				}
			} else {
				// is_wait "1" means the other user's request is waiting, so the button accepts it
				// with the apply id from the loaded User.
				if ("1".equals(user.getIs_wait())) {
					btn2.setText("同意");
					btn2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showProgressDialog();
							DealApplyAsyncTask task = new DealApplyAsyncTask(
									getApplicationContext(), friendHandler,
									user.getApply_id(), "2");
							task.execute();
						}
					});
				} else if ("1".equals(user.getIs_apply())) {
					// The listener is removed as well as the button disabled, so a sent request
					// cannot be repeated from here.
					btn2.setText("待验证");
					btn2.setEnabled(false);
					btn2.setOnClickListener(null);
				} else {
					btn2.setText("添加好友");
					btn2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showProgressDialog();
							// Uses the userId field rather than user.getId(); both name the
							// profile being shown.
							AddFriendTask task = new AddFriendTask(
									getApplicationContext(), friendHandler,
									userId);
							task.execute();
						}
					});
				}
			}
		}
	}

}
