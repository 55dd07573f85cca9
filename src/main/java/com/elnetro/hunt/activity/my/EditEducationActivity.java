/*
 * Edits one education entry of the user's resume: it adds a new entry, or updates or deletes an
 * existing one, depending on INTENT_ACTION_TYPE. The degree list is taken from HuntApplication
 * when it is already cached; otherwise PublicDataTask loads it, and the handler fills the form on
 * what 99 or offers a retry on what -99. Save and delete run their tasks with the shared handler.
 * A what of 1 starts UserDetailTask with that same handler, and its what 0 result sends the
 * refreshed resume back to the caller as DATA_RESUME before finishing. Errors arrive as what -10
 * and are shown as toasts.
 */
package com.elnetro.hunt.activity.my;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.task.PublicDataTask;
import com.elnetro.hunt.activity.find.SelectEducationalActivity;
import com.elnetro.hunt.activity.my.task.AddEducationTask;
import com.elnetro.hunt.activity.my.task.DeleteEducationTask;
import com.elnetro.hunt.activity.my.task.UpdateEducationTask;
import com.elnetro.hunt.activity.my.task.UserDetailTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Education;
import com.elnetro.hunt.entity.Educational;
import com.elnetro.hunt.entity.User;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 修改教育背景
 */
public class EditEducationActivity extends BaseActivity {

	/**
	 * Request code for the degree picker, matched in onActivityResult.
	 */
	private static final int REQUEST_SELECT_EDUCATIONAL = 1;

	public static final String INTENT_EDUCATION = "intentEducation";
	public static final String DATA_RESUME = "dataResume";

	/**
	 * 操作动作
	 */
	public static final String INTENT_ACTION_TYPE = "intentActionType";
	/**
	 * 添加
	 */
	public static final String ACTION_TYPE_ADD = "actionTypeAdd";
	/**
	 * 修改
	 */
	public static final String ACTION_TYPE_UPDATE = "actionTypeUpdate";

	private EditText etSchool;
	private EditText etMajor;
	private TextView tvDegreename;
	private TextView tvSdate;
	private TextView tvEdate;
	private TextView etDescription;

	/**
	 * The entry being edited; null when adding, in which case the form starts empty.
	 */
	private Education education;
	private List<Educational> educationals;
	private String actionType;
	/**
	 * Start and end dates are kept as strings with 1-based months, in the form the save tasks
	 * receive; empty or "0" means not chosen yet.
	 */
	private String syear;
	private String smonth;
	private String eyear;
	private String emonth;

	private AddEducationTask addEducationTask;
	private UpdateEducationTask updateEducationTask;
	private DeleteEducationTask deleteEducationTask;
	private UserDetailTask userDetailTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_education);
		initIntentValue();
		initView();
		// The form is filled only once the degree list is available, either right here from the
		// cache or later in the handler's what 99 branch.
		if (HuntApplication.getInstance().getEducationals() == null) {
			getPublicData();
		} else {
			educationals = HuntApplication.getInstance().getEducationals();
			setData();
		}
	}

	private void getPublicData() {
		PublicDataTask task = new PublicDataTask(this, handler);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		// Cancels any reload, save, update or delete request still running; each field stays null
		// until its task is first started.
		if (userDetailTask != null && !userDetailTask.isCancelled()) {
			userDetailTask.cancel(true);
		}
		if (addEducationTask != null && !addEducationTask.isCancelled()) {
			addEducationTask.cancel(true);
		}
		if (updateEducationTask != null && !updateEducationTask.isCancelled()) {
			updateEducationTask.cancel(true);
		}
		if (deleteEducationTask != null && !deleteEducationTask.isCancelled()) {
			deleteEducationTask.cancel(true);
		}
		super.onDestroy();
	}

	private void initIntentValue() {
		Intent intent = getIntent();
		education = (Education) intent.getSerializableExtra(INTENT_EDUCATION);
		actionType = intent.getStringExtra(INTENT_ACTION_TYPE);
	}

	private void initView() {
		initTitleViewByText(true, true, "教育背景");
		etSchool = (EditText) findViewById(R.id.et_edit_education_school);
		etMajor = (EditText) findViewById(R.id.et_edit_education_major);
		tvDegreename = (TextView) findViewById(R.id.tv_edit_education_degreename);
		tvSdate = (TextView) findViewById(R.id.tv_edit_education_sdate);
		tvEdate = (TextView) findViewById(R.id.tv_edit_education_edate);
		etDescription = (EditText) findViewById(R.id.et_edit_education_description);

		findViewById(R.id.ll_edit_education_sdate).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSdateDialog();
					}
				});
		findViewById(R.id.ll_edit_education_edate).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEdateDialog();
					}
				});
		findViewById(R.id.ll_edit_education_degreename).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toSelectEducationalActivity();
					}
				});

		// actionType must be present; any value other than ACTION_TYPE_ADD is handled as an
		// update, which also needs education for its id.
		if (actionType.equals(ACTION_TYPE_ADD)) {
			findViewById(R.id.btn_edit_education_delete).setVisibility(
					View.GONE);
		} else {
			findViewById(R.id.btn_edit_education_delete).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showProgressDialog();
							// Deletion needs both the entry id and the current user's resume id,
							// read from HuntApplication at click time.
							deleteEducationTask = new DeleteEducationTask(
									EditEducationActivity.this, handler,
									education.getId(), HuntApplication
											.getInstance().getUser_2()
											.getResume().getId());
							deleteEducationTask.execute();
						}
					});
		}
	}

	@Override
	protected void initTitleViewByText(Boolean isShowLeftImageButton,
			Boolean isShowRightTextView, String titleText) {
		super.initTitleViewByText(isShowLeftImageButton, isShowRightTextView,
				titleText);
		tvRightText.setText("保存");
	}

	@Override
	protected void onRightTitleTextViewClick() {
		checkEnter();
	}

	private void setData() {
		if (education != null) {
			etSchool.setText(education.getSchool());
			tvDegreename.setText(education.getDegreename());
			etMajor.setText(education.getMajor());
			syear = education.getSyear();
			smonth = education.getSmonth();
			eyear = education.getEyear();
			emonth = education.getEmonth();

			tvSdate.setText(new StringBuilder(String.valueOf(syear)).append("-")
					.append(smonth).toString());

			// 在校
			if (education.getUntilnow().equals("1")) {
				tvEdate.setText("至今");
			} else {
				tvEdate.setText(new StringBuilder(String.valueOf(eyear)).append("-")
						.append(emonth).toString());
			}

			etDescription.setText(education.getSummary());
		}
	}

	private void showSdateDialog() {
		Calendar calendar = Calendar.getInstance();
		Integer currentYear = calendar.get(Calendar.YEAR);
		Integer currentMonth = calendar.get(Calendar.MONTH);
		Integer currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog.OnDateSetListener o = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				syear = String.valueOf(year);
				// DatePicker months are 0-based and stored months are 1-based: picking March gives
				// monthOfYear 2 and smonth "3".
				smonth = String.valueOf(monthOfYear + 1);
				tvSdate.setText(new StringBuilder(String.valueOf(syear)).append("-")
						.append(smonth).toString());
			}
		};
		// A stored start date reopens the picker at that year and month; the day always starts at
		// today's day.
		if (!TextUtils.isEmpty(syear) && !syear.equals("0")) {
			currentYear = Integer.valueOf(syear);
		}
		if (!TextUtils.isEmpty(smonth) && !smonth.equals("0")) {
			currentMonth = Integer.valueOf(smonth) - 1;
		}
		DatePickerDialog dialog = new DatePickerDialog(this,
				R.style.Dialog_Theme, o, currentYear, currentMonth,
				currentDay);
		dialog.show();
	}

	private void showEdateDialog() {
		Calendar calendar = Calendar.getInstance();
		Integer currentYear = calendar.get(Calendar.YEAR);
		final Integer currentMonth = calendar.get(Calendar.MONTH);
		final Integer currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Final copy of today's year for the listener, since currentYear may be replaced by the
		// stored end year below.
		final Integer integer = currentYear;
		DatePickerDialog.OnDateSetListener o = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				eyear = String.valueOf(year);
				emonth = String.valueOf(monthOfYear + 1);
				
				//选择至今的情况
				if (year == integer && currentMonth == monthOfYear
						&& currentDay == dayOfMonth) {
					tvEdate.setText("至今");
				} else {
					tvEdate.setText(new StringBuilder(String.valueOf(eyear)).append("-")
							.append(emonth).toString());
				}
			}
		};
		if (!TextUtils.isEmpty(eyear) && !eyear.equals("0")) {
			currentYear = Integer.valueOf(eyear);
		}
		DatePickerDialog dialog = new DatePickerDialog(this,
				R.style.Dialog_Theme, o, currentYear,
				!TextUtils.isEmpty(emonth) && !emonth.equals("0") ? Integer
						.valueOf(emonth) - 1 : currentMonth,
				currentDay);
		dialog.show();
	}

	/**
	 * Fields are checked in form order and only the first missing one is reported; months are not
	 * checked on their own because they are set together with their years.
	 */
	private void checkEnter() {
		String school = etSchool.getText().toString();
		if (TextUtils.isEmpty(school)) {
			showToast("请填写学校名称");
		} else {
			String major = etMajor.getText().toString();
			if (TextUtils.isEmpty(major)) {
				showToast("请填写专业名称");
			} else {
				String degreename = tvDegreename.getText().toString();
				if (TextUtils.isEmpty(degreename)) {
					showToast("请选择学历");
				} else {
					if (TextUtils.isEmpty(syear)) {
						showToast("请选择开始时间");
					} else {
						if (TextUtils.isEmpty(eyear)) {
							showToast("请选择结束时间");
						} else {
							String summary = etDescription.getText().toString();

							showProgressDialog();
							// Add sends only the resume id; update also sends the entry's own id,
							// so update mode relies on education being set.
							if (actionType.equals(ACTION_TYPE_ADD)) {
								addEducationTask = new AddEducationTask(this,
										handler, HuntApplication.getInstance()
												.getUser_2().getResume().getId(),
										school, major, degreename, syear,
										smonth, eyear, emonth, summary);
								addEducationTask.execute();
							} else {
								updateEducationTask = new UpdateEducationTask(
										this, handler, education.getId(),
										HuntApplication.getInstance()
												.getUser_2().getResume().getId(),
										school, major, degreename, syear,
										smonth, eyear, emonth, summary);
								updateEducationTask.execute();
							}
						}
					}
				}
			}
		}
	}

	private void toSelectEducationalActivity() {
		Intent intent = new Intent(this, SelectEducationalActivity.class);
		// 此页面没有不限选项
		intent.putExtra("intentSelectedEducational", getEducational());
		intent.putExtra("intentIsDisplayBuxian", false);
		startActivityForResult(intent, REQUEST_SELECT_EDUCATIONAL);
	}

	/**
	 * Finds the cached Educational whose name equals the shown degree so the picker can preselect
	 * it; returns null when nothing matches, such as an empty label when adding.
	 */
	private Educational getEducational() {
		Educational educational;
		String degreename = tvDegreename.getText().toString();
		for (Iterator<Educational> iterator = educationals.iterator(); iterator.hasNext();) {
			educational = iterator.next();
			if (degreename.equals(educational.getName())) {
				return educational;
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed selection from the degree picker changes the label; cancelling leaves
		// it as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SELECT_EDUCATIONAL) {
				Educational tempEducational = (Educational) data
						.getSerializableExtra("intentSelectedEducational");
				tvDegreename.setText(tempEducational.getName());
			}

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After finish, queued messages are dropped so no late task result updates the UI.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {
				switch (msg.what) {
				// Degree list loaded: read it back from the application and fill the form.
				case 99:
					stopLoading();
					educationals = HuntApplication.getInstance()
							.getEducationals();
					setData();
					break;
				// A save or delete finished: reload the user so the returned resume reflects the
				// change; this handler receives that result as well.
				case 1:
					userDetailTask = new UserDetailTask(
							EditEducationActivity.this, this,
							HuntApplication.getInstance().getUser_2().getId());
					userDetailTask.execute();
					break;
				case 0:
					// 返回数据
					closeProgress();
					Intent data = new Intent();
					// obj must be the User delivered by UserDetailTask; only its resume is passed
					// back to the caller.
					data.putExtra(DATA_RESUME, ((User) msg.obj).getResume());
					setResult(RESULT_OK, data);
					finish();
					break;
				case -10:
					closeProgress();
					showToast(msg.obj.toString());
					break;
				case -99:
					// Loading the degree list failed: show the message with a retry that restarts
					// the loading view and the request.
					stopLoading(msg.obj.toString(), "重新加载",
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									startLoading();
									getPublicData();
								}
							});
					break;
				}
			}
		}
	};
}
