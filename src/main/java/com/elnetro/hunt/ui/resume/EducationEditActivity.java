/*
 * Adds or edits one education entry of a resume, as set by the "type" extra: 0 adds, any other
 * value edits the Education passed in. In edit mode onCreate copies the entry into fields through
 * initData before initView fills the widgets, and those copies later serve as the baseline that
 * back() compares against when deciding whether to ask before discarding. The date pickers write
 * syear/smonth/eyear/emonth/untilnow directly, and the degree comes back from DegreeListActivity
 * through onActivityResult. onSave or onDelete starts a background task that holds the shared
 * handler, which dismisses the progress dialog and, on a success code, returns the task's data
 * bundle as the result and finishes.
 */
package com.elnetro.hunt.ui.resume;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.tools.DateUtil;
import com.elnetro.hunt.ui.resume.data.Education;
import com.elnetro.hunt.ui.resume.data.Educationlevel;
import com.elnetro.hunt.ui.resume.task.EducationDeleteAsyncTask;
import com.elnetro.hunt.ui.resume.task.EducationSaveAsyncTask;
import com.elnetro.hunt.ui.resume.task.EducationUpdateAsyncTask;

import java.util.Calendar;

public class EducationEditActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 0 means add; onCreate treats any other value as edit, but initView and the date pickers test
	 * for exactly 1.
	 */
	private int type = 0;
	private EditText schoolEditText;
	private EditText majorEditText;
	private Button degreeButton;
	private EditText dzEditText;

	private String resumeid;
	private String eduid;
	private String school;
	private String major;

	private String dz;

	private String startTime;
	private String endTime;

	/**
	 * Level id that goes to the save and update tasks and to DegreeListActivity as the current
	 * choice; it is replaced by the Educationlevel returned from that screen.
	 */
	private int degree;
	private String degreename;
	private int syear;
	private int smonth;
	private int eyear;
	private int emonth;
	/**
	 * 1 means the end date counts as the present, so the end button shows a fixed label instead of
	 * a year and month; it is recomputed by DateUtil.isUntilnow each time an end date is picked.
	 */
	private int untilnow;

	private Button startTimeButton;
	private Button endTimeButton;

	private DatePickerDialog startDatePickerDialog;
	private DatePickerDialog endDatePickerDialog;

	private Button deleteButton;

	private Education education;

	private ProgressDialog progressDialog;

	/**
	 * Request code for DegreeListActivity, matched again in onActivityResult.
	 */
	private final int EDUCATION = 1;

	/**
	 * Today's date, captured once in onCreate with a 1-based month, used as the starting point of
	 * the pickers in add mode.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_resume_education_edit_ui);

		resumeid = getIntent().getStringExtra("resumeid");
		type = getIntent().getIntExtra("type", 0);

		Calendar cal = Calendar.getInstance();

		mYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so adding 1 keeps months in 1..12 like smonth and emonth; the
		// pickers subtract 1 again.
		mMonth = cal.get(Calendar.MONTH) + 1;
		mDay = cal.get(Calendar.DAY_OF_MONTH);

		TextView title = (TextView) findViewById(R.id.title);
		if (type == 0) {
			title.setText("添加");
		} else {
			title.setText("修改");
			// initData must run before initView, because initView reads the fields that initData
			// fills.
			education = (Education) getIntent().getSerializableExtra("education");
			initData();
		}

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		View rightView = findViewById(R.id.rightLayout);
		ImageView rightImageView = (ImageView) findViewById(R.id.rightImage);
		rightImageView.setBackgroundResource(R.drawable.resume_save);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSave();
			}
		});

		// The view with id submit acts as the delete button and is wired only in edit mode, so
		// onDelete never runs without an eduid.
		deleteButton = (Button) findViewById(R.id.submit);
		if (type == 0) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(this);
		}

		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as leaving the degree list with back, keeps the previous
		// degree.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case EDUCATION:
				Educationlevel educationlevel = (Educationlevel) data
						.getSerializableExtra("educationlevel");
				degree = educationlevel.getLevelid();
				degreeButton.setText(educationlevel.getLevelname());
				break;
			default:
				break;
			}
		}
	}

	private void initView() {
		schoolEditText = (EditText) findViewById(R.id.school);
		majorEditText = (EditText) findViewById(R.id.major);
		dzEditText = (EditText) findViewById(R.id.dz);

		startTimeButton = (Button) findViewById(R.id.start_time);
		startTimeButton.setOnClickListener(this);
		endTimeButton = (Button) findViewById(R.id.end_time);
		endTimeButton.setOnClickListener(this);
		degreeButton = (Button) findViewById(R.id.degree);
		degreeButton.setOnClickListener(this);

		// Only type 1 fills the widgets; startTime and endTime are set by initData alone, so this
		// block depends on it having run.
		if (type == 1) {
			if (!TextUtils.isEmpty(school)) {
				schoolEditText.setText(school);
			}

			if (!TextUtils.isEmpty(major)) {
				majorEditText.setText(major);
			}

			if (!TextUtils.isEmpty(dz)) {
				dzEditText.setText(dz);
			}

			if (!TextUtils.isEmpty(degreename)) {
				degreeButton.setText(degreename);
			}

			startTimeButton.setText(startTime);
			endTimeButton.setText(endTime);
		}
	}

	private void initData() {
		eduid = education.getEduid();
		school = education.getSchool();
		major = education.getMajor();
		degree = education.getDegree();
		degreename = education.getDegreename();
		dz = education.getDz();
		syear = education.getSyear();
		smonth = education.getSmonth();
		eyear = education.getEyear();
		emonth = education.getEmonth();
		untilnow = education.getUntilnow();

		// For example syear 2015 and smonth 9 give "2015年9月"; the same format is built by the
		// start picker, so an unchanged date compares equal in back().
		startTime = syear + "年" + smonth + "月";
		// When untilnow is 1, eyear and emonth are kept but not shown.
		if (untilnow == 1) {
			endTime = "至今";
		} else {
			endTime = eyear + "年" + emonth + "月";
		}
	}

	@Override
	public void onClick(View view) {
		int viewid = view.getId();
		switch (viewid) {
		case R.id.start_time:
			showStartTimePickDialog();
			break;
		case R.id.end_time:
			showEndTimePickDialog();
			break;

		case R.id.degree:
			Intent intent = new Intent(this, DegreeListActivity.class);
			intent.putExtra("educationid", degree);
			startActivityForResult(intent, EDUCATION);
			break;

		case R.id.submit:

			showDeleteDialog();
			break;

		default:
			break;
		}
	}

	private void showStartTimePickDialog() {

		// The dialog is built once and reused, so reopening it shows the last picked date rather
		// than rereading the fields.
		if (startDatePickerDialog != null) {
			startDatePickerDialog.show();
		} else {
			int year = mYear;
			int month = mMonth;
			int day = mDay;

			// When editing, the picker opens on the stored start year and month at day 1, since no
			// day is stored.
			if (type == 1) {
				year = syear;
				month = smonth;
				day = 1;
			}

			startDatePickerDialog = new DatePickerDialog(this,
					R.style.Dialog_Theme,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							syear = year;
							// The picker reports a 0-based month, so +1 stores 1..12; the picked
							// day is dropped.
							smonth = monthOfYear + 1;
							startTimeButton.setText(syear + "年" + smonth + "月");
						}
					}, year, month - 1, day);
			startDatePickerDialog.show();
		}
	}

	private void showEndTimePickDialog() {

		if (endDatePickerDialog != null) {
			endDatePickerDialog.show();
		} else {
			int endYear = mYear;
			int endMonth = mMonth;
			int endDay = mDay;

			// If the stored end is the present, the picker opens on today instead of the stored
			// eyear and emonth.
			if (type == 1 && untilnow == 0) {
				endYear = eyear;
				endMonth = emonth;
				endDay = 1;
			}

			endDatePickerDialog = new DatePickerDialog(this,
					R.style.Dialog_Theme,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							eyear = year;
							emonth = monthOfYear + 1;
							// The picked year, month and day decide through DateUtil whether the
							// end counts as the present; 0 keeps the concrete year and month text.
							untilnow = DateUtil.isUntilnow(eyear, emonth,
									dayOfMonth);
							if (untilnow == 0) {
								endTimeButton.setText(eyear + "年" + emonth + "月");
							} else {
								endTimeButton.setText("至今");
							}

						}
					}, endYear, endMonth - 1, endDay);
			endDatePickerDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each visible value is compared with the copy loaded by initData, in the order school, start,
	 * end, major, degree, dz; any changed non-empty value opens the discard dialog. In add mode
	 * the copies are null, so any text entered triggers it. Leaving with no dialog happens only
	 * when every value is empty or unchanged and both date checks pass.
	 */
	private void back() {
		String school = schoolEditText.getText().toString();
		if (!TextUtils.isEmpty(school) && !school.equals(this.school)) {
			alertTipDialog();
		} else {
			String starttime = startTimeButton.getText().toString();
			if (!TextUtils.isEmpty(starttime) && !starttime.equals(startTime)) {
				alertTipDialog();
			} else {
				String endtime = endTimeButton.getText().toString();
				if (!TextUtils.isEmpty(endtime) && !endtime.equals(endTime)) {
					alertTipDialog();
				} else if (!DateUtil.isTimeAvilable(syear, smonth)) {
					Toast.makeText(getApplicationContext(), "开始时间不能大于当前时间",
							Toast.LENGTH_SHORT).show();
				} else if (!DateUtil.isTimeAvilable(syear, smonth, eyear,
						emonth)) {
					Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间",
							Toast.LENGTH_SHORT).show();
				} else {
					String major = majorEditText.getText().toString();
					if (!TextUtils.isEmpty(major) && !major.equals(this.major)) {
						alertTipDialog();
					} else {
						String degreename = degreeButton.getText().toString();
						if (!TextUtils.isEmpty(degreename)
								&& !degreename.equals(this.degreename)) {
							alertTipDialog();
						} else {
							String dz = dzEditText.getText().toString();
							if (!TextUtils.isEmpty(dz) && !dz.equals(this.dz)) {
								alertTipDialog();
							} else {
								finish();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The confirm button finishes without saving; the cancel listener is empty, so the dialog just
	 * closes and editing continues.
	 */
	private void alertTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示")
				.setMessage("确定要放弃本次修改吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		builder.show();
	}

	/**
	 * Checks run in order and the first failure shows a toast and returns: school, start text, end
	 * text, start not after now, start not after end, major, degree. dz may be empty. The task
	 * receives the numeric date fields, not the button texts.
	 */
	private void onSave() {
		String school = schoolEditText.getText().toString();

		if (TextUtils.isEmpty(school)) {
			Toast.makeText(getApplicationContext(), "请输入学校名称",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String starttime = startTimeButton.getText().toString();
		if (TextUtils.isEmpty(starttime)) {
			Toast.makeText(getApplicationContext(), "请选择起始时间",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String endtime = endTimeButton.getText().toString();
		if (TextUtils.isEmpty(endtime)) {
			Toast.makeText(getApplicationContext(), "请选择结束时间",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!DateUtil.isTimeAvilable(syear, smonth)) {
			Toast.makeText(getApplicationContext(), "开始时间不能大于当前时间",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!DateUtil.isTimeAvilable(syear, smonth, eyear, emonth)) {
			Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String major = majorEditText.getText().toString();
		if (TextUtils.isEmpty(major)) {
			Toast.makeText(getApplicationContext(), "请输入专业",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String degreename = degreeButton.getText().toString();
		if (TextUtils.isEmpty(degreename)) {
			Toast.makeText(getApplicationContext(), "请选择学历",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String dz = dzEditText.getText().toString();

		// Not cancelable, so the screen stays blocked until the handler dismisses it.
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在提交数据...");
		progressDialog.show();

		// Type 0 creates a new entry under resumeid; otherwise the entry is updated and identified
		// by eduid from initData.
		if (type == 0) {
			EducationSaveAsyncTask task = new EducationSaveAsyncTask(handler,
					resumeid, school, major, degree, degreename, dz, syear,
					smonth, eyear, emonth, untilnow);
			task.execute();
		} else {
			EducationUpdateAsyncTask task = new EducationUpdateAsyncTask(
					handler, resumeid, eduid, school, major, degree, degreename, dz,
					syear, smonth, eyear, emonth, untilnow);
			task.execute();
		}

	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示")
				.setMessage("确定要删除该教育经历吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								onDelete();
							}
						}).setNegativeButton("取消", null);
		builder.show();
	}

	private void onDelete() {
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在提交数据...");
		progressDialog.show();

		EducationDeleteAsyncTask task = new EducationDeleteAsyncTask(handler,
				resumeid, eduid);
		task.execute();

	}

	/**
	 * Codes 0, 2 and 4 carry a success: the message's data bundle becomes the result extras and
	 * the activity finishes, with the add, modify or delete success toast. Codes 1, 3 and 5 show
	 * msg.obj, cast to String, as the error and keep the screen open.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// The progress dialog is dismissed first for every code, including unknown ones.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				intent.putExtras(msg.getData());
				setResult(RESULT_OK, intent);
				// The toast uses the application context, so it still shows after finish() closes
				// this activity.
				finish();
				Toast.makeText(getApplicationContext(), "添加成功",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				Intent updateIntent = new Intent();
				updateIntent.putExtras(msg.getData());
				setResult(RESULT_OK, updateIntent);
				finish();
				Toast.makeText(getApplicationContext(), "修改成功",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				Intent deleteIntent = new Intent();
				deleteIntent.putExtras(msg.getData());
				setResult(RESULT_OK, deleteIntent);
				finish();
				Toast.makeText(getApplicationContext(), "删除成功",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

}
