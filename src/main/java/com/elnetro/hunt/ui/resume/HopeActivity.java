/*
 * Edits the job-target part of a resume and submits it to the server. The ResumeInfo comes from
 * the launching intent or from saved state. Its Hope is copied into fields by initData, and
 * initView then writes those fields into the views. Industry, city, salary and arrival time are
 * picked in child activities started for result, and their replies update the ids and button
 * texts. Saving checks every field, then runs an update task if the Hope already has an id, or a
 * save task if not. The handler puts the returned Hope into ResumeInfo and hands it back to the
 * caller as the result.
 */
package com.elnetro.hunt.ui.resume;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Arrivedinrange;
import com.elnetro.hunt.ui.resume.data.Hope;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;
import com.elnetro.hunt.ui.resume.task.HopeSaveAsyncTask;
import com.elnetro.hunt.ui.resume.task.HopeUpdateAsyncTask;
import com.elnetro.hunt.ui.search.data.Salary;

/**
 * 求职意向
 */
public class HopeActivity extends BaseActivity implements View.OnClickListener {

	private EditText hope_position_tagsEditText, hope_introductionEditText;
	private Button hope_industryButton, hope_cityButton, hope_salaryButton, hope_arrivedinButton;

	private String resumeid;
	private String hope_id;
	/**
	 * Values loaded from the existing Hope. Picker replies change the id fields, but the name
	 * fields keep the loaded text, which back() compares against to detect edits.
	 */
	private String hope_industryid, hope_industryname;
	private String hope_cityid, hope_cityname;
	private int hope_salaryid;
	private String hope_salaryname;
	/**
	 * -1 means no arrival time is known yet; it is sent to ArrivedinListActivity as the current
	 * selection.
	 */
	private int hope_arrivedin_id = -1;
	private String hope_arrivedin_name;
	private String hope_position_tags;
	private String hope_introduction;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell which
	 * picker replied.
	 */
	private final int HOPE_INDUSTRY = 1;
	private final int HOPE_CITY = 2;
	private final int HOPE_SALARY = 3;
	private final int HOPE_ARRIVEDIN = 4;
	
	private Hope hope;
	
	private ResumeInfo resumeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_jobtarget_ui);
		
		// After recreation, the copy saved in onSaveInstanceState takes priority over the intent
		// extra; in either case resumeInfo must be non-null, because it is used right away.
		if (savedInstanceState != null) {
			resumeInfo = (ResumeInfo) savedInstanceState.getSerializable("resumeInfo");
		} else {
			resumeInfo = (ResumeInfo) getIntent().getSerializableExtra("resumeInfo");
		}
		
		resumeid = resumeInfo.getResumeid();
		hope = resumeInfo.getHopes();
		
		((TextView)findViewById(R.id.title)).setText("求职意向");
		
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
		
		// initData must run before initView, since initView copies the fields that initData fills
		// into the views.
		initData();
		initView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("resumeInfo", resumeInfo);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any reply that is not OK, such as a picker closed with back, leaves the current values
		// as they were.
		if (resultCode != RESULT_OK) return;

		String cityid, cityname, industryid, industryname;
		Salary salary;
		Arrivedinrange arrivedinrange;

		switch(requestCode) {
		case HOPE_INDUSTRY:
			industryid = data.getStringExtra("industryid");
			// The industry picker returns the name under "hope_industryname", the same key that
			// onClick uses to send it.
			industryname = data.getStringExtra("hope_industryname");
			
			// Only the id field and the button text change here, so the loaded name fields stay as
			// they were and back() will see the new text as an edit.
			hope_industryid = industryid;
			hope_industryButton.setText(industryname);
			break;
		case HOPE_CITY:
			cityid = data.getStringExtra("cityid");
			cityname = data.getStringExtra("cityname");
			
			hope_cityid = cityid;
			hope_cityButton.setText(cityname);
			break;
		case HOPE_SALARY:
			salary = (Salary) data.getSerializableExtra("salary");
			
			hope_salaryid = salary.getSalaryid();
			hope_salaryButton.setText(salary.getSalaryname());
			break;
		case HOPE_ARRIVEDIN:
			arrivedinrange = (Arrivedinrange) data.getSerializableExtra("arrivedinrange");

			hope_arrivedin_id = arrivedinrange.getArrivedinid();
			hope_arrivedinButton.setText(arrivedinrange.getArrivedinname());
			break;
		}
	}

	private void initView() {
		hope_position_tagsEditText = (EditText) findViewById(R.id.hope_position_tags);
		hope_introductionEditText = (EditText) findViewById(R.id.hope_introduction);
		
		hope_industryButton = (Button) findViewById(R.id.hope_industry);
		hope_industryButton.setOnClickListener(this);
		
		hope_cityButton = (Button) findViewById(R.id.hope_city);
		hope_cityButton.setOnClickListener(this);
		
		hope_salaryButton = (Button) findViewById(R.id.hope_salary);
		hope_salaryButton.setOnClickListener(this);
		
		hope_arrivedinButton = (Button) findViewById(R.id.hope_arrivedin);
		hope_arrivedinButton.setOnClickListener(this);
		
		// Filling is skipped per field when the value is empty; for a Hope without an id, initData
		// copied nothing, every field is null and every view keeps its layout default.
		if (hope != null) {
			if (!TextUtils.isEmpty(hope_industryname)) {
				hope_industryButton.setText(hope_industryname);
			}
			if (!TextUtils.isEmpty(hope_cityname)) {
				hope_cityButton.setText(hope_cityname);
			}
			if (!TextUtils.isEmpty(hope_salaryname)) {
				hope_salaryButton.setText(hope_salaryname);
			}
			if (!TextUtils.isEmpty(hope_arrivedin_name)) {
				hope_arrivedinButton.setText(hope_arrivedin_name);
			}
			if (!TextUtils.isEmpty(hope_position_tags)) {
				hope_position_tagsEditText.setText(hope_position_tags);
			}
			if (!TextUtils.isEmpty(hope_introduction)) {
				hope_introductionEditText.setText(hope_introduction);
			}
		}
	}

	private void initData() {
		// A Hope without an id is treated as absent: the fields keep their defaults, and onSave
		// will create a new record instead of updating one.
		if (hope != null && !TextUtils.isEmpty(hope.getHope_id())) {
			hope_id = hope.getHope_id();
			hope_cityid = hope.getHope_cityid();
			hope_cityname = hope.getHope_cityname();
			hope_industryid = hope.getHope_industryid();
			hope_industryname = hope.getHope_industryname();
			hope_salaryid = hope.getHope_salaryid();
			hope_salaryname = hope.getHope_salaryname();
			hope_arrivedin_id = hope.getHope_arrivedin_id();
			hope_arrivedin_name = hope.getHope_arrivedin_name();
			hope_position_tags = hope.getHope_position_tags();
			hope_introduction = hope.getHope_introduction();
		}
	}

	public void onClick(View view) {
		Intent intent;

		int viewid = view.getId();
		switch(viewid) {
			case R.id.hope_industry:
				intent = new Intent(this,IndustryListActivity.class);
				intent.putExtra("type", 1);
				// Passes the current id and the shown name so the picker can mark the existing
				// choice.
				intent.putExtra("industryid", hope_industryid);
				intent.putExtra("hope_industryname", hope_industryButton.getText().toString());
				startActivityForResult(intent,HOPE_INDUSTRY);
				break;
			case R.id.hope_city:
				Intent hope_city_intent = new Intent(this,CityListActivity2.class);
				hope_city_intent.putExtra("cityid", hope_cityid);
				hope_city_intent.putExtra("cityname", hope_cityButton.getText().toString());
				startActivityForResult(hope_city_intent,HOPE_CITY);
				break;
			case R.id.hope_salary:
				Intent hope_salary_intent = new Intent(this,SalaryListActivity.class);
				// The salary and arrival pickers receive only the int id; their replies carry back
				// both the id and the display name.
				hope_salary_intent.putExtra("salaryid", hope_salaryid);
				startActivityForResult(hope_salary_intent,HOPE_SALARY);
				break;
			case R.id.hope_arrivedin:
				Intent hope_arrivedin_intent = new Intent(this,ArrivedinListActivity.class);
				hope_arrivedin_intent.putExtra("arrivedinid", hope_arrivedin_id);
				startActivityForResult(hope_arrivedin_intent,HOPE_ARRIVEDIN);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isManager = false;
		// Back is routed through back() and returns true, which consumes the event so the default
		// finish cannot skip the discard check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			isManager = true;
		} else {
			isManager = super.onKeyDown(keyCode, event);
		}
		return isManager;
	}
	
	/**
	 * Closes at once only if each field is empty or equal to its loaded value; for example, an
	 * industry button still showing the loaded name, with every other field unchanged or empty,
	 * finishes directly. Any field that is non-empty and changed falls through to the discard
	 * dialog.
	 */
	private void back() {
		String hope_industryname = hope_industryButton.getText().toString();
		if (TextUtils.isEmpty(hope_industryname) || hope_industryname.equals(this.hope_industryname)) {
			String hope_cityname = hope_cityButton.getText().toString();
			if (TextUtils.isEmpty(hope_cityname) || hope_cityname.equals(this.hope_cityname)) {
				String hope_salaryname = hope_salaryButton.getText().toString();
				if (TextUtils.isEmpty(hope_salaryname) || hope_salaryname.equals(this.hope_salaryname)) {
					String hope_arrivedin_name = hope_arrivedinButton.getText().toString();
					if (TextUtils.isEmpty(hope_arrivedin_name) || hope_arrivedin_name.equals(this.hope_arrivedin_name)) {
						String hope_position_tags = hope_position_tagsEditText.getText().toString();
						if (TextUtils.isEmpty(hope_position_tags) || hope_position_tags.equals(this.hope_position_tags)) {
							String hope_introduction = hope_introductionEditText.getText().toString();
							if (TextUtils.isEmpty(hope_introduction) || hope_introduction.equals(this.hope_introduction)) {
								finish(); 
								return ;
							}
						}
					}
				}
			}
		}
		alertTipDialog();
	}
	
	private void alertTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("温馨提示").setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage("确定要放弃本次修改吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	private ProgressDialog progressDialog;
	
	/**
	 * Fields are checked in screen order, and the first empty one shows a toast and returns, so no
	 * progress dialog or task starts.
	 */
	private void onSave() {
		String hope_industryname = hope_industryButton.getText().toString();
		if (TextUtils.isEmpty(hope_industryname)) {
			Toast.makeText(getApplicationContext(), "请选择期望行业", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String hope_cityname = hope_cityButton.getText().toString();
		if (TextUtils.isEmpty(hope_cityname)) {
			Toast.makeText(getApplicationContext(), "请选择期望地区", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String hope_salaryname = hope_salaryButton.getText().toString();
		if (TextUtils.isEmpty(hope_salaryname)) {
			Toast.makeText(getApplicationContext(), "请选择期望年薪", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String hope_arrivedin_name = hope_arrivedinButton.getText().toString();
		if (TextUtils.isEmpty(hope_arrivedin_name)) {
			Toast.makeText(getApplicationContext(), "请选择到岗时间", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String hope_position_tags = hope_position_tagsEditText.getText().toString();
		if (TextUtils.isEmpty(hope_position_tags)) {
			Toast.makeText(getApplicationContext(), "请输入求职标签", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String hope_introduction = hope_introductionEditText.getText().toString();
		if (TextUtils.isEmpty(hope_introduction)) {
			Toast.makeText(getApplicationContext(), "请输入个人评价", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The progress dialog cannot be cancelled, which blocks input until the handler dismisses
		// it on any reply.
		progressDialog = new ProgressDialog(this,R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在提交数据...");
		progressDialog.show();
		
		// Same test as initData, so hope_id is set whenever this update branch is taken. Names
		// come from the button and edit texts, while ids come from the fields that initData or the
		// pickers set.
		if (hope != null && !TextUtils.isEmpty(hope.getHope_id())) {	// 编辑
			HopeUpdateAsyncTask task = new HopeUpdateAsyncTask(handler,resumeid,hope_id,hope_cityid,hope_cityname,hope_industryid,hope_industryname,hope_salaryid,hope_salaryname,hope_arrivedin_id,hope_arrivedin_name,hope_position_tags,hope_introduction);
			task.execute();
		} else {
			HopeSaveAsyncTask task = new HopeSaveAsyncTask(handler,resumeid,hope_cityid,hope_cityname,hope_industryid,hope_industryname,hope_salaryid,hope_salaryname,hope_arrivedin_id,hope_arrivedin_name,hope_position_tags,hope_introduction);
			task.execute();
		}
	}
	
	/**
	 * Receives task replies: what 0 and 2 mean save and update succeeded, while 1 and 3 mean
	 * failure, with the error text in msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before the switch so the dialog closes on every reply, including unknown
			// codes.
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			
			Bundle bundle;
			switch(msg.what) {
				case 0:	// 保存成功
					bundle = msg.getData();
					
					// Only a save reply carries a new completeness value; an update reply replaces
					// just the Hope.
					String completeness = bundle.getString("completeness");
					resumeInfo.setHopes((Hope) bundle.getSerializable("hope"));
					resumeInfo.setCompleteness(completeness);
					
					Intent intent = new Intent();
					// The caller gets the whole updated ResumeInfo rather than just the Hope.
					intent.putExtra("resumeInfo", resumeInfo);
					setResult(RESULT_OK, intent);
					
					finish();
					
					Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_LONG).show();
					break;
				case 1:	// 保存失败
					// On failure the screen stays open with the user's input, so saving can be
					// tried again.
					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 2:	// 修改成功
					bundle = msg.getData();
					
					resumeInfo.setHopes((Hope) bundle.getSerializable("hope"));
					Intent updateIntent = new Intent();
					updateIntent.putExtra("resumeInfo", resumeInfo);
					setResult(RESULT_OK, updateIntent);
					
					finish();
					
					Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
					break;
				case 3:	// 修改失败
					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
}
