/*
 * Adds, edits or deletes one work-experience entry of a resume; the intent's "type" extra picks
 * add mode (0) or edit mode (1). In edit mode, onCreate calls initData first, copying the passed
 * Work into fields, and then initView puts those fields into the widgets. Industry and position
 * come back from child list screens through onActivityResult, and dates come from two cached date
 * pickers. onSave and onDelete start async tasks that report back through the handler. The handler
 * closes the screen with RESULT_OK on success and shows the error on failure. back() compares the
 * widgets with the loaded values and asks before discarding changes.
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
import com.elnetro.hunt.ui.resume.data.Industry;
import com.elnetro.hunt.ui.resume.data.Positionlevel3;
import com.elnetro.hunt.ui.resume.data.Work;
import com.elnetro.hunt.ui.resume.task.WorkDeleteAsyncTask;
import com.elnetro.hunt.ui.resume.task.WorkSaveAsyncTask;
import com.elnetro.hunt.ui.resume.task.WorkUpdateAsyncTask;

import java.util.Calendar;

public class WorkEditActivity extends BaseActivity implements View.OnClickListener {

	private EditText compnameEditText, departmentEditText, jdEditText;// 信息输入框

	private Button startTimeButton, endTimeButton, industryButton,
			positionButton;// 按钮
	private Button deleteButton;// 删除按钮

	private final int INDUSTRY = 1;// 行业选择请求码
	private final int POSITION = 2;// 职位选择请求码

	private String resumeid;// 简历Id
	private String workid;// 工作经历Id
	private int type = 0;// 状态，0为添加，1为修改

	/**
	 * Stays -1 until an industry is chosen or loaded; it is sent to IndustryListActivity as a
	 * string, so that screen receives "-1" when none is set.
	 */
	private int nowindustry = -1;
	private String nowindustryname;
	private int nowposition;
	private String nowpositionname;

	// 和服务器传输的键值
	private String compname;
	/**
	 * startTime and endTime hold the date labels as first shown in edit mode; back() compares the
	 * buttons' current text with them to detect edits.
	 */
	private String startTime;
	private int syear;
	private int smonth;
	private String endTime;
	private int eyear;
	private int emonth;
	private String department;
	private String jd;
	/**
	 * 1 means the job runs to the present and the end button reads 至今; it is set from the loaded
	 * work or from DateUtil.isUntilnow after an end date is picked.
	 */
	private int untilnow;
	private Work work;

	private ProgressDialog progressDialog;

	private DatePickerDialog startDatePickerDialog;
	private DatePickerDialog endDatePickerDialog;

	public WorkEditActivity() {
	}

	/**
	 * mMonth is 1-based (Calendar.MONTH plus one), on the same scale as smonth and emonth; the
	 * pickers subtract one again before use.
	 */
	private int mYear, mMonth, mDay;// 当前的年月日

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_resume_work_edit_ui);

		resumeid = getIntent().getStringExtra("resumeid");
		type = getIntent().getIntExtra("type", 0);
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR); // 获取Calendar对象中的年
		mMonth = cal.get(Calendar.MONTH) + 1;// 获取Calendar对象中的月
		mDay = cal.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天

		TextView titleTextView = (TextView) findViewById(R.id.title);
		if (type == 0) {
			titleTextView.setText("添加");
		} else {
			titleTextView.setText("修改");
			// initData must run before initView, because initView copies the fields that initData
			// fills into the widgets.
			work = (Work) getIntent().getSerializableExtra("work");
			initData();
		}

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}

		});

		View rightView = findViewById(R.id.rightLayout);
		ImageView rightImageView = (ImageView) findViewById(R.id.rightImage);
		rightImageView.setBackgroundResource(R.drawable.resume_save);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSave();
			}

		});

		// R.id.submit serves as the delete button; it gets a listener only in edit mode, so the
		// submit case in onClick is reached only there.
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

		// A cancelled pick leaves the current values untouched. The request codes must match the
		// ones passed to startActivityForResult in onClick.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case INDUSTRY:
				Industry industry = (Industry) data
						.getSerializableExtra("industry");
				// Only the id and the button label change; nowindustryname keeps the loaded name,
				// so back() treats a new choice as an edit.
				nowindustry = industry.getIndustryid();
				industryButton.setText(industry.getIndustryname());
				break;
			case POSITION:
				Positionlevel3 positionlevel3 = (Positionlevel3) data
						.getSerializableExtra("positionlevel3");
				nowposition = positionlevel3.getPositionid();
				positionButton.setText(positionlevel3.getPositionname());
				break;
			default:
				break;
			}
		}
	}

	// 初始化控件及其属性
	private void initView() {
		compnameEditText = (EditText) findViewById(R.id.compname);
		departmentEditText = (EditText) findViewById(R.id.department);
		jdEditText = (EditText) findViewById(R.id.jd);

		startTimeButton = (Button) findViewById(R.id.start_time);
		startTimeButton.setOnClickListener(this);
		endTimeButton = (Button) findViewById(R.id.end_time);
		endTimeButton.setOnClickListener(this);

		positionButton = (Button) findViewById(R.id.position);
		positionButton.setOnClickListener(this);
		industryButton = (Button) findViewById(R.id.industry);
		industryButton.setOnClickListener(this);

		// Only edit mode prefills. Empty text fields are skipped so the widgets keep their layout
		// text, while both time buttons are set unconditionally.
		if (type == 1) {
			if (!TextUtils.isEmpty(compname)) {
				compnameEditText.setText(compname);
			}

			if (!TextUtils.isEmpty(department)) {
				departmentEditText.setText(department);
			}

			if (!TextUtils.isEmpty(jd)) {
				jdEditText.setText(jd);
			}

			if (!TextUtils.isEmpty(nowpositionname)) {
				positionButton.setText(nowpositionname);
			}

			if (!TextUtils.isEmpty(nowindustryname)) {
				industryButton.setText(nowindustryname);
			}

			startTimeButton.setText(startTime);
			endTimeButton.setText(endTime);
		}
	}

	// 初始化要显示的数据（类型为1的情况下，即修改）
	private void initData() {
		if (work != null) {
			workid = work.getWorkid();
			compname = work.getCompname();
			nowposition = work.getNowposition();
			nowpositionname = work.getNowpositionname();
			nowindustry = work.getNowindustry();
			nowindustryname = work.getNowindustryname();
			syear = work.getSyear();
			smonth = work.getSmonth();
			eyear = work.getEyear();
			emonth = work.getEmonth();
			department = work.getDepartment();
			jd = work.getJd();
			untilnow = work.getUntilnow();

			// The labels use the same year-month format as the picker callbacks, so back() sees no
			// change if the dates are left alone.
			startTime = syear + "年" + smonth + "月";
			if (untilnow == 1) {
				endTime = "至今";
			} else {
				endTime = eyear + "年" + emonth + "月";
			}
		}
	}

	public void onClick(View view) {
		int viewid = view.getId();
		switch (viewid) {

		case R.id.position:
			Intent positionintent = new Intent(WorkEditActivity.this,
					PositionListActivity.class);
			// The current ids are passed so the list screens can mark the existing choice; the
			// picked item comes back through onActivityResult.
			positionintent.putExtra("positionid", nowposition);
			startActivityForResult(positionintent, POSITION);
			break;
		case R.id.industry:
			Intent intent = new Intent(WorkEditActivity.this,
					IndustryListActivity.class);
			intent.putExtra("industryid", String.valueOf(nowindustry));
			startActivityForResult(intent, INDUSTRY);
			break;
		case R.id.start_time:
			showStartTimePickDialog();
			break;
		case R.id.end_time:
			showEndTimePickDialog();
			break;

		case R.id.submit:
			showDeleteDialog();
			break;

		default:
			break;
		}
	}

	private void showStartTimePickDialog() {

		// The dialog is built once and reused, so reopening it shows the last date picked rather
		// than the initial one.
		if (startDatePickerDialog != null) {
			startDatePickerDialog.show();
		} else {
			int year = mYear;
			int month = mMonth;
			int day = mDay;
			// In edit mode the picker opens on the saved start month, using day 1 because only the
			// year and month are stored.
			if (type == 1) {
				year = syear;
				month = smonth;
				day = 1;
			}
			startDatePickerDialog = new DatePickerDialog(this,
					R.style.Dialog_Theme, new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							syear = year;
							// DatePicker months are 0-based: monthOfYear 2 becomes smonth 3, and
							// the opening month is passed in as month - 1 for the same reason.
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
			// When the saved end is "until now", eyear and emonth are not used and the picker
			// opens on today's date.
			if (type == 1 && untilnow == 0) {
				endYear = eyear;
				endMonth = emonth;
				endDay = 1;
			}

			endDatePickerDialog = new DatePickerDialog(this,
					R.style.Dialog_Theme, new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							eyear = year;
							emonth = monthOfYear + 1;
							// The picked day is used only in this check; only the year and month
							// are kept.
							untilnow = DateUtil.isUntilnow(eyear, emonth,
									dayOfMonth);
							if (untilnow == 0) {
								endTimeButton.setText(eyear + "年" + emonth
										+ "月");
							} else {
								endTimeButton.setText("至今");
							}

						}
					}, endYear, endMonth - 1, endDay);
			endDatePickerDialog.show();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through the same change check as the title-bar back button
		// and is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 返回
	private void back() {
		String companyname = compnameEditText.getText().toString();
		// Each field is checked in turn, and the first non-empty text that differs from its loaded
		// value asks for confirmation. In add mode the loaded values are null, so any filled field
		// counts as a change. Fields that have been cleared never trigger the dialog.
		if (!TextUtils.isEmpty(companyname) && !companyname.equals(compname)) {
			alertTipDialog();
			return;
		}

		String starttime = startTimeButton.getText().toString();
		if (!TextUtils.isEmpty(starttime) && !starttime.equals(startTime)) {
			alertTipDialog();
			return;
		}

		String endtime = endTimeButton.getText().toString();
		if (!TextUtils.isEmpty(endtime) && !endtime.equals(endTime)) {
			alertTipDialog();
			return;
		}

		String department = departmentEditText.getText().toString();
		if (!TextUtils.isEmpty(department)
				&& !department.equals(this.department)) {
			alertTipDialog();
			return;
		}

		String position = positionButton.getText().toString();
		if (!TextUtils.isEmpty(position) && !position.equals(nowpositionname)) {
			alertTipDialog();
			return;
		}

		String industry = industryButton.getText().toString();
		if (!TextUtils.isEmpty(industry) && !industry.equals(nowindustryname)) {
			alertTipDialog();
			return;
		}

		String jd = jdEditText.getText().toString();
		if (!TextUtils.isEmpty(jd) && !jd.equals(this.jd)) {
			alertTipDialog();
			return;
		}

		// The screen closes without asking only when no field differs.
		finish();
	}

	private void alertTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(WorkEditActivity.this,
						R.style.Dialog_Theme));
		builder.setTitle("提示")
				.setMessage("确定要放弃本次修改吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();

	}

	// 保存
	private void onSave() {
		String companyname = compnameEditText.getText().toString();
		if (TextUtils.isEmpty(companyname)) {
			Toast.makeText(getApplicationContext(), "请输入公司名称",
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
		
		// Both time checks read syear, smonth, eyear and emonth rather than the button labels; the
		// two-date check returns false when the start falls after the end, as the toast text says.
		if(!DateUtil.isTimeAvilable(syear,smonth)){
			Toast.makeText(getApplicationContext(), "开始时间不能大于当前时间",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!DateUtil.isTimeAvilable(syear, smonth, eyear, emonth)){
			Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String department = departmentEditText.getText().toString();
		if (TextUtils.isEmpty(department)) {
			Toast.makeText(getApplicationContext(), "请选择部门名称",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String position = positionButton.getText().toString();
		if (TextUtils.isEmpty(position)) {
			Toast.makeText(getApplicationContext(), "请选择职位名称",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String industry = industryButton.getText().toString();
		if (TextUtils.isEmpty(industry)) {
			Toast.makeText(getApplicationContext(), "请选择所属行业",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The job description is the only field sent without a check, so it may be empty.
		String jd = jdEditText.getText().toString();

		// The dialog is not cancelable, so the user cannot act again until the handler dismisses
		// it when the task's message arrives.
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在提交数据...");
		progressDialog.show();
		// The position and industry names are taken from the button labels, and their ids from the
		// fields set by the pickers or initData.
		if (type == 0) {
			WorkSaveAsyncTask task = new WorkSaveAsyncTask(handler, resumeid,
					companyname, nowposition, position, nowindustry, industry,
					syear, smonth, eyear, emonth, department, jd, untilnow);
			task.execute();
		} else {
			WorkUpdateAsyncTask task = new WorkUpdateAsyncTask(handler,
					resumeid, workid, companyname, nowposition, position,
					nowindustry, industry, syear, smonth, eyear, emonth,
					department, jd, untilnow);
			task.execute();
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply, success or failure, closes the progress dialog first.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Even codes are successes: the task's data bundle goes back to the caller with
			// RESULT_OK before finishing. Odd codes show the error text from msg.obj and keep the
			// screen open for another try.
			switch (msg.what) {
			case 0:// 添加成功
				Intent intent = new Intent();
				intent.putExtras(msg.getData());
				setResult(RESULT_OK, intent);
				finish();

				// The application context lets the toast appear after this activity has finished.
				Toast.makeText(getApplicationContext(), "添加成功",
						Toast.LENGTH_LONG).show();
				break;
			case 1:// 添加失败
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 2:// 修改成功
				Intent updateintent = new Intent();
				updateintent.putExtras(msg.getData());
				setResult(RESULT_OK, updateintent);
				finish();
				Toast.makeText(getApplicationContext(), "修改成功",
						Toast.LENGTH_LONG).show();
				break;
			case 3:// 修改失败
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 4:// 删除成功
				Intent deleteIntent = new Intent();
				deleteIntent.putExtras(msg.getData());
				setResult(RESULT_OK, deleteIntent);
				finish();
				Toast.makeText(getApplicationContext(), "删除成功",
						Toast.LENGTH_LONG).show();
				break;
			case 5:// 删除失败
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	// 删除，弹出Dialog提示
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(WorkEditActivity.this,
						R.style.Dialog_Theme));
		builder.setTitle("提示")
				.setMessage("确定要删除该工作经历吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onDelete();
					}
				}).setNegativeButton("取消", null);
		builder.show();
	}

	// 执行删除操作
	private void onDelete() {
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在提交数据...");
		progressDialog.show();
		// Deletion needs only resumeid and workid; it is reachable only in edit mode, where
		// initData has set workid.
		WorkDeleteAsyncTask task = new WorkDeleteAsyncTask(handler, resumeid,
				workid);
		task.execute();
	}

}
