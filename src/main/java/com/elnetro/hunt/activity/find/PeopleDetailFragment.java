/*
 * Shows one person's resume in a fragment: a user id from the arguments feeds an OverviewTask,
 * whose result comes back as a Message on the shared handler and fills the header, education,
 * work-experience and skill sections. The same handler takes replies from AddFriendTask, started
 * by the add button, and error messages that swap the loading layout for the error layout. The
 * fields resume, contentView and progressDialog are shared state between the click listeners and
 * the handler. contentView must be inflated before any view method runs, and the chat and add
 * buttons only act once resume is set by message 1.
 */
package com.elnetro.hunt.activity.find;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.find.task.AddFriendTask;
import com.elnetro.hunt.activity.find.task.OverviewTask;
import com.elnetro.hunt.activity.msg.ChatActivity;
import com.elnetro.hunt.entity.Education;
import com.elnetro.hunt.entity.Resume;
import com.elnetro.hunt.entity.Skill;
import com.elnetro.hunt.entity.WorkExperience;
import com.elnetro.hunt.util.CommonUtil;
import com.elnetro.hunt.util.MyImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

public class PeopleDetailFragment extends Fragment {

	/**
	 * Key for the user id stored by newInstance and read back in getUserResumeData; Fragment
	 * arguments survive recreation, unlike constructor fields.
	 */
	private static final String ARGS_RESUME_ID = "argsResumeId";

	private View contentView;

	/**
	 * Kept so onDestroy can cancel the load if it is still running.
	 */
	private OverviewTask overviewTask;

	private AddFriendTask addFriendTask;

	private ProgressDialog progressDialog;

	private ImageLoader imageLoader;

	private Resume resume;

	/**
	 * Width in pixels, captured once in onCreateView and used as the row budget when wrapping
	 * skill labels.
	 */
	private Integer screenWidth;

	/**
	 * Handler built with the no-argument constructor, so it posts to the Looper of the thread that
	 * creates the fragment. Codes: 1 carries the loaded Resume, 3 means the friend request was
	 * sent, -10 carries toast text, -6 carries a load-error message; anything else is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, every pending message is dropped instead of touching
			// views that are going away.
			if (getActivity().isFinishing()) {
				this.removeCallbacksAndMessages(null);
			} else {
				// Runs before the switch, so any reply, success or failure, ends the add-friend
				// dialog.
				closeProgress();
				switch (msg.what) {
				case 1:
					stopLoading();
					resume = (Resume) msg.obj;
					// resume must be assigned before these four builders, which all read it.
					setUserInfo();
					createEducation();
					createWorkExperience();
					createExpertIndustrys();
					break;
				case 3:
					showToast("申请添加成功，请等待对方通过");
					break;
				case -10:
					showToast(msg.obj.toString());
					break;
				case -6:
					// No listener is passed, so the error layout shows the text without a retry
					// button.
					stopLoading(msg.obj.toString(), null, null);
					break;
				default:
					break;
				}
			}
		}
	};

	public static PeopleDetailFragment newInstance(String userId) {
		PeopleDetailFragment peopleDetailFragment = new PeopleDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARGS_RESUME_ID, userId);
		peopleDetailFragment.setArguments(bundle);
		return peopleDetailFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every later findViewById goes through contentView, so it must be inflated before
		// initView and startLoading run.
		contentView = inflater.inflate(R.layout.people_detail, container, false);
		imageLoader = ImageLoader.getInstance();
		screenWidth = getScreenWidth();
		initView();
		startLoading();
		// Loading state is shown first; the task's reply through the handler hides it again.
		getUserResumeData();
		return contentView;
	}

	@Override
	public void onDestroy() {
		// Cancelling with interrupt stops background work whose result is no longer wanted; the
		// isCancelled check avoids a repeated cancel.
		if (overviewTask != null && !overviewTask.isCancelled()) {
			overviewTask.cancel(true);
		}
		if (addFriendTask != null && !addFriendTask.isCancelled()) {
			addFriendTask.cancel(true);
		}
		super.onDestroy();
	}

	private void initView() {
		initTitleView();
		contentView.findViewById(R.id.btn_people_detail_send_message)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						toChatAcitvity();
					}
				});
		contentView.findViewById(R.id.btn_people_detail_add)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The dialog is shown before the check in doAddFriend, which closes it
						// again if the resume is not loaded yet.
						showProgressDialog();
						doAddFriend();
					}
				});
	}

	private Integer getScreenWidth() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	private void initTitleView() {
		ImageButton ibTitleLeft = (ImageButton) contentView
				.findViewById(R.id.ib_title_left);
		ibTitleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		ibTitleLeft.setVisibility(View.VISIBLE);
		((TextView) contentView.findViewById(R.id.tv_title_text)).setText("详细信息");
	}

	/**
	 * The id comes from the arguments set in newInstance; the task gets the handler so its result
	 * arrives as a Message.
	 */
	private void getUserResumeData() {
		overviewTask = new OverviewTask(getActivity(), handler, getArguments()
				.getString(ARGS_RESUME_ID));
		overviewTask.execute();
	}

	private void setUserInfo() {
		if (TextUtils.isEmpty(resume.getAvatar())) {
			((ImageView) contentView.findViewById(R.id.common_info_card_avatar))
					.setImageResource(R.drawable.default_user_icon);
		} else {
			imageLoader
					.displayImage(resume.getAvatar(),
							(ImageView) contentView
									.findViewById(R.id.common_info_card_avatar),
							new MyImageLoadingListener(
									R.drawable.default_user_icon));
		}
		((TextView) contentView.findViewById(R.id.common_info_card_text1))
				.setText(resume.getName());
		((TextView) contentView.findViewById(R.id.common_info_card_text2))
				.setText(resume.getPosition() + "@" + resume.getCompany());
		// Default text when no work year is stored.
		String workyear = "0";
		if (!TextUtils.isEmpty(resume.getWorkyear())) {
			// Treats workyear as the year work started: if the current year is 5 later than the
			// stored value, the card shows 5. A non-numeric value makes parseInt throw.
			workyear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)
					- Integer.parseInt(resume.getWorkyear()));
		}
		((TextView) contentView.findViewById(R.id.common_info_card_text3))
				.setText(resume.getCity() + " | " + resume.getEdulevelName()
						+ " | " + workyear + "年工作经验");
	}

	/**
	 * Fills one card per education entry, or hides the whole section when the list is empty.
	 */
	private void createEducation() {
		List<Education> educations = resume.getEducations();
		if (educations.isEmpty()) {
			contentView.findViewById(R.id.ll_people_detail_educational_wrapper)
					.setVisibility(View.GONE);
		} else {
			LinearLayout llEducationWrapper = (LinearLayout) contentView
					.findViewById(R.id.ll_people_detail_educational);
			// One-pixel-high, full-width separator, indented on the left by margin2; the same
			// params object is shared by every separator.
			LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lineViewParams.leftMargin = (int) getResources().getDimension(
					R.dimen.margin2);
			for (int i = 0, j = educations.size(); i < j; i++) {
				Education education = educations.get(i);
				View educationView = getActivity().getLayoutInflater().inflate(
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
				// Without a logo the card keeps whatever image its layout defines.
				if (!TextUtils.isEmpty(education.getLogo())) {
					imageLoader.displayImage(
							education.getLogo(),
							(ImageView) educationView
									.findViewById(R.id.common_info_card_avatar),
							new MyImageLoadingListener(
									R.drawable.default_load_image));
				}
				llEducationWrapper.addView(educationView);
				// j - i > 1 is true for every entry except the last, so separators go only between
				// cards: with 3 entries, lines follow indexes 0 and 1.
				if (j - i > 1) {
					View lineView = new View(getActivity());
					lineView.setLayoutParams(lineViewParams);
					lineView.setBackgroundColor(getResources().getColor(
							R.color.line_color));
					llEducationWrapper.addView(lineView);
				}
			}
		}
	}

	/**
	 * Same card-and-separator pattern as createEducation, with the duration from
	 * getWorkExperienceTime appended in parentheses to the date range.
	 */
	private void createWorkExperience() {
		List<WorkExperience> workExperiences = resume.getWorkExperiences();
		if (workExperiences.isEmpty()) {
			contentView.findViewById(
					R.id.ll_people_detail_work_experience_wrapper)
					.setVisibility(View.GONE);
		} else {
			LinearLayout llWorkExperienceWrapper = (LinearLayout) contentView
					.findViewById(R.id.ll_people_detail_work_experience);
			LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lineViewParams.leftMargin = (int) getResources().getDimension(
					R.dimen.margin2);
			for (int i = 0, j = workExperiences.size(); i < j; i++) {
				WorkExperience workExperience = workExperiences.get(i);
				View workExperienceView = getActivity().getLayoutInflater()
						.inflate(R.layout.common_info_card, null);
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
										: (workExperience.getEyear()
												+ "." + workExperience
												.getEmonth())) + "("
								+ getWorkExperienceTime(workExperience) + ")");
				if (!TextUtils.isEmpty(workExperience.getLogo())) {
					imageLoader
							.displayImage(
									workExperience.getLogo(),
									(ImageView) workExperienceView
											.findViewById(R.id.common_info_card_avatar),
									new MyImageLoadingListener(
											R.drawable.default_load_image));
				}
				llWorkExperienceWrapper.addView(workExperienceView);
				if (j - i > 1) {
					View lineView = new View(getActivity());
					lineView.setLayoutParams(lineViewParams);
					lineView.setBackgroundColor(getResources().getColor(
							R.color.line_color));
					llWorkExperienceWrapper.addView(lineView);
				}
			}
		}
	}

	/**
	 * Both calendars start at the current moment and only year and month are overwritten, so their
	 * day and time match and the difference is the span between the two months.
	 */
	private String getWorkExperienceTime(WorkExperience workExperience) {
		Calendar sCalendar = Calendar.getInstance();
		// stored months are 1-based, Calendar.MONTH is 0-based
		sCalendar.set(Calendar.YEAR, Integer.parseInt(workExperience.getSyear()));
		sCalendar.set(Calendar.MONTH, Integer.parseInt(workExperience.getSmonth()) - 1);
		Calendar eCalendar = Calendar.getInstance();
		// An ongoing entry keeps the current date as its end.
		if (!workExperience.getUntilnow().equals("1")) {
			eCalendar.set(Calendar.YEAR, Integer.parseInt(workExperience.getEyear()));
			eCalendar.set(Calendar.MONTH, Integer.parseInt(workExperience.getEmonth()) - 1);
		}
		Long interval = eCalendar.getTimeInMillis() - sCalendar.getTimeInMillis();
		// Counts 30-day months, truncating: a start in month 3 and an end in month 9 two years
		// later is about 913 days, so 30 months, which gives 2 years and 6 months.
		Long intervalMonth = interval / 1000 / 60 / 60 / 24 / 30;
		// Each part is left out when it is zero, so a span under one month yields an empty string
		// and the card shows empty parentheses.
		return (intervalMonth / 12 > 0 ? intervalMonth / 12 + "年" : "") + (intervalMonth % 12 > 0 ? (intervalMonth % 12 + "个月") : "");
	}

	/**
	 * Lays skill labels out as wrapping rows: each label goes into the current horizontal row if
	 * it fits in the screen width, otherwise into a new row added below it.
	 */
	private void createExpertIndustrys() {
		List<Skill> skills = resume.getSkills();
		if (skills.isEmpty()) {
			contentView.findViewById(R.id.ll_people_detail_skill_wrapper)
					.setVisibility(View.GONE);
		} else {
			// Index in the wrapper of the row now being filled; it only ever grows, so earlier
			// rows are never revisited.
			int lineLayoutWrapperIndex = 0;

			LinearLayout labelsLayoutWrapper = (LinearLayout) contentView
					.findViewById(R.id.ll_people_detail_expert_industry_wrapper);
			LinearLayout firstLineLayout = new LinearLayout(getActivity());
			firstLineLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			firstLineLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Inserted at index 0, so the rows sit ahead of any children the wrapper already has.
			labelsLayoutWrapper.addView(firstLineLayout, lineLayoutWrapperIndex);

			int textSize = getResources().getDimensionPixelSize(
					R.dimen.font_size2);
			int textColor = getResources().getColor(android.R.color.white);
			int textBackground = getResources().getColor(R.color.main_blue);
			int margin = (int) getResources().getDimension(R.dimen.margin3);
			int horizontalPadding = (int) getResources().getDimension(
					R.dimen.margin1);
			int verticalPadding = CommonUtil.dip2px(getActivity(), 3);

			for (int i = 0; i < skills.size(); i++) {
				TextView labelTextView = new TextView(getActivity());
				labelTextView.setBackgroundColor(textBackground);
				labelTextView.setPadding(horizontalPadding, verticalPadding,
						horizontalPadding, verticalPadding);
				labelTextView.setTextColor(textColor);
				labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				textViewParams.rightMargin = margin;
				labelTextView.setLayoutParams(textViewParams);
				labelTextView.setText(skills.get(i).getSkill_name());

				// measure(0, 0) is an UNSPECIFIED measure, giving the label's natural width before
				// it is attached anywhere.
				labelTextView.measure(0, 0);
				LinearLayout lineLinaerLayout = (LinearLayout) labelsLayoutWrapper
						.getChildAt(lineLayoutWrapperIndex);
				lineLinaerLayout.measure(0, 0);
				int tempW = lineLinaerLayout.getMeasuredWidth();
				int buttonW = labelTextView.getMeasuredWidth();
				// Space left in the row: screen width minus twice horizontalPadding minus the
				// row's natural width. Example: 1080 - 2 * 20 - 900 = 140, so a 200-pixel label
				// starts a new row.
				int tempWidth = screenWidth - horizontalPadding * 2 - tempW;
				if (tempWidth >= buttonW) {
					lineLinaerLayout.addView(labelTextView);
				} else {
					LinearLayout layout2 = new LinearLayout(getActivity());
					LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// topMargin spaces each wrapped row from the one above; the first row has
					// none.
					layout2Params.topMargin = margin;
					layout2.setLayoutParams(layout2Params);
					layout2.setOrientation(LinearLayout.HORIZONTAL);
					layout2.addView(labelTextView);
					// Pre-increment moves the index to the new row, so the next labels are
					// measured against it.
					labelsLayoutWrapper.addView(layout2,
							++lineLayoutWrapperIndex);
				}
			}
		}
	}

	/**
	 * Does nothing until the resume has loaded.
	 */
	private void toChatAcitvity() {
		if (resume == null) {
			return;
		}
		// ChatActivity receives the display name and the user id under the keys "name" and
		// "touid".
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("name", resume.getName());
		intent.putExtra("touid", resume.getUserId());
		startActivity(intent);
	}

	/**
	 * Only closes the progress dialog until the resume has loaded (message 1).
	 */
	private void doAddFriend() {
		if (resume == null) {
			closeProgress();
			return;
		}
		// The AddFriendTask reports through the same handler, where code 3 or -10 closes the
		// dialog opened by the click.
		addFriendTask = new AddFriendTask(getActivity(), handler,
				resume.getUserId());
		addFriendTask.execute();
	}

	protected void startLoading() {
		contentView.findViewById(R.id.error_layout).setVisibility(View.GONE);
		contentView.findViewById(R.id.loadingLayout).setVisibility(
				View.VISIBLE);
	}

	protected void stopLoading() {
		View loadingView = contentView.findViewById(R.id.loadingLayout);
		loadingView.setVisibility(View.GONE);
		View errorView = contentView.findViewById(R.id.error_layout);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Shows the error layout with errorMsg; the button appears with buttonStr only when a listener
	 * is given, otherwise it is hidden.
	 */
	protected void stopLoading(String errorMsg, String buttonStr,
			OnClickListener listener) {
		View errorView = contentView.findViewById(R.id.error_layout);
		errorView.setVisibility(View.VISIBLE);
		View loadingView = contentView.findViewById(R.id.loadingLayout);
		loadingView.setVisibility(View.GONE);
		TextView errorTextView = (TextView) contentView
				.findViewById(R.id.error_message);
		errorTextView.setText(errorMsg);
		Button button = (Button) contentView.findViewById(R.id.button);
		if (listener != null) {
			button.setVisibility(View.VISIBLE);
			button.setText(buttonStr);
			button.setOnClickListener(listener);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	protected void showProgressDialog() {
		// A new dialog is made only when none is showing, so repeated taps do not stack dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(getActivity(),
					R.style.Dialog_Theme);
			progressDialog.setMessage(getActivity().getString(
					R.string.common_loading1));
			// Not cancelable, so it closes only through closeProgress, from the handler or from
			// doAddFriend.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	protected void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Clearing the reference lets showProgressDialog build a new dialog next time.
			progressDialog = null;
		}
	}

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

}
