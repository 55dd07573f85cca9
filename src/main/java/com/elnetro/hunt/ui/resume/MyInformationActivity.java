package com.elnetro.hunt.ui.resume;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.City;
import com.elnetro.hunt.ui.resume.data.Currentstatus;
import com.elnetro.hunt.ui.resume.data.Educationlevel;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;
import com.elnetro.hunt.ui.resume.task.ResumeCreateAsyncTask;
import com.elnetro.hunt.ui.resume.task.ResumeUpdateAsyncTask;

import java.util.Calendar;

/**
 * 简历的基本信息：type 1 新建简历（ResumeCreateAsyncTask），否则修改传入的 resumeInfo（ResumeUpdateAsyncTask）；
 * 保存成功后带着 resumeInfo 返回 RESULT_OK
 */
public class MyInformationActivity extends BaseActivity implements View.OnClickListener {
	public final int GENDER = 1;
	public final int CITY = 2;
	public final int DEGREE = 3;
	public final int STATUS = 4;
	public final int MARITAL = 5;

	private ResumeInfo resumeInfo;
	private int type;
	private EditText nameEditText, emailEditText, mobileEditText, labelsEditText;
	private Button genderButton, birthButton, workyearButton, edulevelButton, currentstatusButton, maritalButton, cityButton;

	private int gender = -1, birthyear, birthmonth, birthday, workyear, workmonth, edulevelid, currentstatusid, cityid;
	private int marital = -1;
	private String edulevelname, currentstatusname, cityname;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_information_ui);
		type = getIntent().getIntExtra("type", 0);
		resumeInfo = (ResumeInfo) getIntent().getSerializableExtra("resumeInfo");
		((TextView) findViewById(R.id.title)).setText("基本信息");
		findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		View rightView = findViewById(R.id.rightLayout);
		((ImageView) findViewById(R.id.rightImage)).setBackgroundResource(R.drawable.resume_save);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSave();
			}
		});

		nameEditText = (EditText) findViewById(R.id.name);
		emailEditText = (EditText) findViewById(R.id.email);
		mobileEditText = (EditText) findViewById(R.id.mobile);
		labelsEditText = (EditText) findViewById(R.id.labels);
		genderButton = button(R.id.gender);
		birthButton = button(R.id.birth);
		workyearButton = button(R.id.workyear);
		edulevelButton = button(R.id.edulevel);
		currentstatusButton = button(R.id.currentstatus);
		maritalButton = button(R.id.marital);
		cityButton = button(R.id.city);

		// 修改：显示简历中已有的信息
		if (resumeInfo != null) {
			nameEditText.setText(resumeInfo.getName());
			emailEditText.setText(resumeInfo.getEmail());
			mobileEditText.setText(resumeInfo.getMobile());
			labelsEditText.setText(resumeInfo.getLabels());
			setGender(resumeInfo.getGender());
			setMarital(resumeInfo.getMarital());
			birthyear = resumeInfo.getBirthyear();
			birthmonth = resumeInfo.getBirthmonth();
			birthday = resumeInfo.getBirthday();
			if (birthyear != 0) {
				birthButton.setText(birthyear + "年" + birthmonth + "月" + birthday + "日");
			}
			workyear = resumeInfo.getWorkyear();
			workmonth = resumeInfo.getWorkmonth();
			if (workyear != 0) {
				workyearButton.setText(workyear + "年" + workmonth + "月");
			}
			edulevelid = resumeInfo.getEdulevel();
			edulevelname = resumeInfo.getEdulevelname();
			edulevelButton.setText(edulevelname);
			currentstatusid = resumeInfo.getCurrentstatus();
			currentstatusname = resumeInfo.getCurrentstatusname();
			currentstatusButton.setText(currentstatusname);
			cityid = resumeInfo.getCityid();
			cityname = resumeInfo.getCityname();
			cityButton.setText(cityname);
		}
	}

	/** 新建时未保存就返回：RESULT_OK 不带数据，EditResumeActivity 随之关闭 */
	@Override
	public void onBackPressed() {
		if (type == 1) {
			setResult(RESULT_OK);
		}
		finish();
	}

	private Button button(int id) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(this);
		return button;
	}

	private void setGender(int gender) {
		this.gender = gender;
		genderButton.setText(gender == 1 ? "男" : "女");
	}

	private void setMarital(int marital) {
		this.marital = marital;
		maritalButton.setText(marital == 0 ? "未婚" : marital == 1 ? "已婚" : "保密");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gender:
			startActivityForResult(new Intent(this, GenderListActivity.class).putExtra("gender", gender), GENDER);
			break;
		case R.id.marital:
			startActivityForResult(new Intent(this, MaritalListActivity.class).putExtra("marital", marital), MARITAL);
			break;
		case R.id.city:
			startActivityForResult(new Intent(this, CityListActivity.class).putExtra("hope_cityid", cityid), CITY);
			break;
		case R.id.edulevel:
			startActivityForResult(new Intent(this, DegreeListActivity.class).putExtra("educationid", edulevelid), DEGREE);
			break;
		case R.id.currentstatus:
			startActivityForResult(new Intent(this, CurrentstatusListActivity.class).putExtra("statusid", currentstatusid), STATUS);
			break;
		case R.id.birth:
			pickDate(true);
			break;
		case R.id.workyear:
			pickDate(false);
			break;
		}
	}

	/** 出生日期（年月日）或开始工作时间（年月） */
	private void pickDate(final boolean birth) {
		Calendar cal = Calendar.getInstance();
		int year = birth ? birthyear : workyear;
		int month = birth ? birthmonth : workmonth;
		new DatePickerDialog(this, R.style.Dialog_Theme, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (birth) {
					birthyear = year;
					birthmonth = monthOfYear + 1;
					birthday = dayOfMonth;
					birthButton.setText(birthyear + "年" + birthmonth + "月" + birthday + "日");
				} else {
					workyear = year;
					workmonth = monthOfYear + 1;
					workyearButton.setText(workyear + "年" + workmonth + "月");
				}
			}
		}, year == 0 ? cal.get(Calendar.YEAR) : year, year == 0 ? cal.get(Calendar.MONTH) : month - 1,
				birth && birthyear != 0 ? birthday : cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case GENDER:
			setGender(data.getIntExtra("gender", 1));
			break;
		case MARITAL:
			setMarital(data.getIntExtra("marital", 2));
			break;
		case CITY:
			City city = (City) data.getSerializableExtra("city");
			cityid = city.getCityid();
			cityname = city.getCityname();
			cityButton.setText(cityname);
			break;
		case DEGREE:
			Educationlevel educationlevel = (Educationlevel) data.getSerializableExtra("educationlevel");
			edulevelid = educationlevel.getLevelid();
			edulevelname = educationlevel.getLevelname();
			edulevelButton.setText(edulevelname);
			break;
		case STATUS:
			Currentstatus currentstatus = (Currentstatus) data.getSerializableExtra("currentstatus");
			currentstatusid = currentstatus.getStatusid();
			currentstatusname = currentstatus.getStatusname();
			currentstatusButton.setText(currentstatusname);
			break;
		}
	}

	private void onSave() {
		String name = nameEditText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (gender == -1) {
			Toast.makeText(getApplicationContext(), "请选择性别", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(cityname)) {
			Toast.makeText(getApplicationContext(), "请选择所在地区", Toast.LENGTH_SHORT).show();
			return;
		}
		String email = emailEditText.getText().toString();
		String mobile = mobileEditText.getText().toString();
		String labels = labelsEditText.getText().toString();
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在提交数据...");
		progressDialog.show();
		if (type == 1) {
			new ResumeCreateAsyncTask(handler, name, birthyear, birthmonth, birthday, email, mobile, workyear, workmonth,
					edulevelid, edulevelname, currentstatusid, currentstatusname, gender, cityid, cityname,
					marital == -1 ? 2 : marital, labels).execute();
		} else {
			new ResumeUpdateAsyncTask(handler, resumeInfo.getResumeid(), name, birthyear, birthmonth, birthday, email,
					mobile, workyear, workmonth, edulevelid, edulevelname, currentstatusid, currentstatusname, gender,
					cityid, cityname, marital, labels, resumeInfo).execute();
		}
	}

	// what 0/2：新建/修改成功，data 中有 resumeInfo；what 1/3：错误信息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0 || msg.what == 2) {
				Intent intent = new Intent();
				intent.putExtra("resumeInfo", msg.getData().getSerializable("resumeInfo"));
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	};
}
