/*
 * Provides the form that adds a project entry to a resume or edits or deletes an existing one,
 * chosen by the launch intent's integer "type" (0 add, 1 edit). In edit mode the passed Project is
 * first copied into fields by initData, and initView then fills the widgets from those fields. The
 * date pickers write the year, month and until-now fields directly, and onSave sends those fields
 * with the widget text to a save or update task. Each task reports back through the shared
 * handler, which closes the progress dialog and either returns the result bundle to the caller and
 * finishes or shows an error toast.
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
import com.elnetro.hunt.ui.resume.data.Project;
import com.elnetro.hunt.ui.resume.task.ProjectDeleteAsyncTask;
import com.elnetro.hunt.ui.resume.task.ProjectSaveAsyncTask;
import com.elnetro.hunt.ui.resume.task.ProjectUpdateAsyncTask;

import java.util.Calendar;

public class ProjectEditActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Today's date taken in onCreate, with mMonth already 1-based; it seeds a picker when there is
	 * no stored date to start from.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private Button startTimeButton;
	private Button endTimeButton;
	private Button deleteButton;
	private DatePickerDialog startDatePickerDialog;
	private DatePickerDialog endDatePickerDialog;
	private EditText projnameEditText;
	private EditText projcompnameEditText;
	private EditText projtitleEditText;
	private EditText projdescEditText;

	private String resumeid;

	private String startTime;
	private String endTime;
	private String projid;
	private String projname;
	private String projcompname;
	private String projtitle;
	private String projdesc;
	private int syear;
	private int smonth;
	private int eyear;
	private int emonth;
	private int untilnow;
	/**
	 * Fixed at launch from the intent and read by several methods to choose between adding and
	 * editing.
	 */
	private int type = 0;// 0:add,1:edit

	private Project project;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_project_edit_ui);

		// Passed unchanged to every save, update and delete task.
		resumeid = getIntent().getStringExtra("resumeid");
		type = getIntent().getIntExtra("type", 0);

		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		// Calendar months run 0 to 11, so 1 is added here and subtracted again when a picker is
		// built; in March, Calendar.MONTH is 2, mMonth is 3, and the dialog gets 2.
		mMonth = cal.get(Calendar.MONTH) + 1;
		mDay = cal.get(Calendar.DAY_OF_MONTH);

		TextView title = (TextView) findViewById(R.id.title);
		if (type == 0) {
			title.setText("添加");
		} else {
			title.setText("修改");
			// initData must run before initView, because initView fills the widgets from the
			// fields that initData sets.
			project = (Project) getIntent().getSerializableExtra("project");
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
		ImageView rightImage = (ImageView) findViewById(R.id.rightImage);
		rightImage.setBackgroundResource(R.drawable.resume_save);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSave();
			}
		});

		deleteButton = (Button) findViewById(R.id.submit);
		// Only an existing project can be deleted, so the delete button is shown only in edit
		// mode, where this activity handles its clicks.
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
	}

	private void initView() {
		projnameEditText = (EditText) findViewById(R.id.projname);
		projcompnameEditText = (EditText) findViewById(R.id.projcompname);
		projtitleEditText = (EditText) findViewById(R.id.projtitle);
		projdescEditText = (EditText) findViewById(R.id.projdesc);

		startTimeButton = (Button) findViewById(R.id.start_time);
		startTimeButton.setOnClickListener(this);

		endTimeButton = (Button) findViewById(R.id.end_time);
		endTimeButton.setOnClickListener(this);

		if (type == 1) {
			if (!TextUtils.isEmpty(projname)) {
				projnameEditText.setText(projname);
			}
			if (!TextUtils.isEmpty(projcompname)) {
				projcompnameEditText.setText(projcompname);
			}
			if (!TextUtils.isEmpty(projtitle)) {
				projtitleEditText.setText(projtitle);
			}
			if (!TextUtils.isEmpty(projdesc)) {
				projdescEditText.setText(projdesc);
			}
			// These labels use the "year, month" text that initData built, so back() can compare
			// the button text against it to detect changes.
			startTimeButton.setText(startTime);
			endTimeButton.setText(endTime);
		}
	}

	private void initData() {
		projid = project.getProjid();
		projname = project.getProjname();
		projcompname = project.getProjcompname();
		projtitle = project.getProjtitle();
		projdesc = project.getProjdesc();
		syear = project.getSyear();
		smonth = project.getSmonth();
		eyear = project.getEyear();
		emonth = project.getEmonth();
		untilnow = project.getUntilnow();

		// The same label format is used by the picker callbacks, so an untouched date matches this
		// text exactly; when untilnow is 1 the end label is the fixed until-now text instead.
		startTime = syear + "年" + smonth + "月";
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
		case R.id.submit:
			showDeleteDialog();
			break;
		default:
			break;
		}
	}

	private void showStartTimePickDialog() {
		// The dialog is built once and then reused, so its starting date is set only on first use
		// and later opens show the last picked date.
		if (startDatePickerDialog != null) {
			startDatePickerDialog.show();
		} else {
			int year = mYear;
			int month = mMonth;
			int day = mDay;
			// When editing, the picker opens on the stored start month (day 1), since a project
			// stores no day.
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
							ProjectEditActivity.this.syear = year;
							// The picker reports a 0-based month; smonth keeps it 1-based like the
							// other month values.
							ProjectEditActivity.this.smonth = monthOfYear + 1;

							ProjectEditActivity.this.startTimeButton
									.setText(ProjectEditActivity.this.syear
											+ "年"
											+ ProjectEditActivity.this.smonth
											+ "月");
						}
					}, year, month - 1, day);
			startDatePickerDialog.show();
		}
	}

	private void showEndTimePickDialog() {
		if (endDatePickerDialog != null) {
			endDatePickerDialog.show();
		} else {
			int year = mYear;
			int month = mMonth;
			int day = mDay;
			// When the stored end is until-now there is no real end month, so the picker falls
			// back to today.
			if (type == 1 && untilnow == 0) {
				year = eyear;
				month = emonth;
				day = 1;
			}
			endDatePickerDialog = new DatePickerDialog(this,
					R.style.Dialog_Theme,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							ProjectEditActivity.this.eyear = year;
							ProjectEditActivity.this.emonth = monthOfYear + 1;

							// DateUtil decides from the picked date whether the end counts as
							// until-now; the result is stored and later sent with the save or
							// update.
							ProjectEditActivity.this.untilnow = DateUtil
									.isUntilnow(ProjectEditActivity.this.eyear,
											ProjectEditActivity.this.emonth,
											dayOfMonth);
							if (ProjectEditActivity.this.untilnow == 0) {
								ProjectEditActivity.this.endTimeButton
										.setText(ProjectEditActivity.this.eyear
												+ "年"
												+ ProjectEditActivity.this.emonth
												+ "月");
							} else {
								ProjectEditActivity.this.endTimeButton
										.setText("至今");
							}

						}
					}, year, month - 1, day);
			endDatePickerDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Compares each field with the value loaded at start, treating empty text as unchanged. The
	 * first difference asks whether to discard. If nothing differs, the dates are still checked,
	 * and a bad start or end date shows a toast and keeps the screen open. In add mode the loaded
	 * values are null, so any text that is not empty counts as a change.
	 */
	private void back() {
		String projname = projnameEditText.getText().toString();
		if (TextUtils.isEmpty(projname) || projname.equals(this.projname)) {
			String starttime = startTimeButton.getText().toString();
			if (TextUtils.isEmpty(starttime) || starttime.equals(startTime)) {
				String endtime = endTimeButton.getText().toString();
				if (TextUtils.isEmpty(endtime) || endtime.equals(endTime)) {
					if (!DateUtil.isTimeAvilable(syear, smonth)) {
						Toast.makeText(getApplicationContext(), "开始时间不能大于当前时间",
								Toast.LENGTH_SHORT).show();
					} else if (!DateUtil.isTimeAvilable(syear, smonth, eyear,
							emonth)) {
						Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间",
								Toast.LENGTH_SHORT).show();
					} else {
						String projcompname = projcompnameEditText.getText()
								.toString();
						if (TextUtils.isEmpty(projcompname)
								|| projcompname.equals(this.projcompname)) {
							String projtitle = projtitleEditText.getText()
									.toString();
							if (TextUtils.isEmpty(projtitle)
									|| projtitle.equals(this.projtitle)) {
								String projdesc = projdescEditText.getText()
										.toString();
								if (TextUtils.isEmpty(projdesc)
										|| projdesc.equals(this.projdesc)) {
									finish();

								} else {
									alertTipDialog();
								}
							} else {
								alertTipDialog();
							}
						} else {
							alertTipDialog();
						}
					}
				} else {
					alertTipDialog();
				}
			} else {
				alertTipDialog();
			}
		} else {
			alertTipDialog();
		}
	}

	private void alertTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示").setMessage("确定要放弃本次修改吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * Checks the inputs in screen order and stops at the first problem with a toast. The
	 * description may be empty. The dates are checked with the field values, not the button text,
	 * so the start must not be after today and must not be after the end.
	 */
	private void onSave() {
		String projname = projnameEditText.getText().toString();
		if (TextUtils.isEmpty(projname)) {
			Toast.makeText(getApplicationContext(), "请输入项目名称",
					Toast.LENGTH_SHORT).show();
		} else {
			String starttime = startTimeButton.getText().toString();
			if (TextUtils.isEmpty(starttime)) {
				Toast.makeText(getApplicationContext(), "请选择起始时间",
						Toast.LENGTH_SHORT).show();
			} else {

				String endtime = endTimeButton.getText().toString();
				if (TextUtils.isEmpty(endtime)) {
					Toast.makeText(getApplicationContext(), "请选择结束时间",
							Toast.LENGTH_SHORT).show();
				} else if (!DateUtil.isTimeAvilable(syear, smonth)) {
					Toast.makeText(getApplicationContext(), "开始时间不能大于当前时间",
							Toast.LENGTH_SHORT).show();
				} else if (!DateUtil.isTimeAvilable(syear, smonth, eyear,
						emonth)) {
					Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间",
							Toast.LENGTH_SHORT).show();
				} else {
					String projcompname = projcompnameEditText.getText()
							.toString();
					if (TextUtils.isEmpty(projcompname)) {
						Toast.makeText(getApplicationContext(), "请输入所在公司",
								Toast.LENGTH_SHORT).show();
					} else {

						String projtitle = projtitleEditText.getText()
								.toString();
						if (TextUtils.isEmpty(projtitle)) {
							Toast.makeText(getApplicationContext(), "请输入职务",
									Toast.LENGTH_SHORT).show();
						} else {
							String projdesc = projdescEditText.getText()
									.toString();
							// The dialog cannot be cancelled, which keeps the user on the form
							// until the handler dismisses it.
							progressDialog = new ProgressDialog(this,
									R.style.Dialog_Theme);
							progressDialog.setCancelable(false);
							progressDialog.setMessage("正在提交数据...");
							progressDialog.show();
							// Add mode sends no projid; update mode sends the id loaded by
							// initData so the task can target that entry.
							if (type == 0) {
								ProjectSaveAsyncTask projectSaveAsyncTask = new ProjectSaveAsyncTask(
										handler, resumeid, projname,
										projcompname, projtitle, projdesc,
										syear, smonth, eyear, emonth, untilnow);
								projectSaveAsyncTask.execute();
							} else {
								ProjectUpdateAsyncTask projectUpdateAsyncTask = new ProjectUpdateAsyncTask(
										handler, resumeid, projid, projname,
										projcompname, projtitle, projdesc,
										syear, smonth, eyear, emonth, untilnow);
								projectUpdateAsyncTask.execute();
							}
						}
					}
				}
			}
		}
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示").setMessage("确定要删除该项目经历吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDelete();
					}
				}).setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Uses the projid that initData loaded, so this is only reachable in edit mode, where the
	 * delete button is visible.
	 */
	private void onDelete() {
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在提交数据...");
		progressDialog.show();
		ProjectDeleteAsyncTask projectDeleteAsyncTask = new ProjectDeleteAsyncTask(
				handler, resumeid, projid);
		projectDeleteAsyncTask.execute();
	}

	/**
	 * Receives results from the save, update and delete tasks. Even codes (0 add, 2 update, 4
	 * delete) mean success: the message bundle becomes the result for the list screen and the
	 * activity finishes. Odd codes carry an error text in msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before any case is handled, so the form is usable again after an error.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				// The list screen reads keys such as "project", "completeness" and "type" from
				// this bundle, so its contents decide how that screen updates.
				intent.putExtras(msg.getData());
				setResult(RESULT_OK, intent);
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
		}
	};

}
