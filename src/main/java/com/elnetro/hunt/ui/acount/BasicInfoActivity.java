/*
 * Edits the user's basic profile. initData loads stored values from the "hunt" preferences, and
 * initView fills the form from them, so initData must run first. Picker screens for gender, city,
 * industry, position and education send their choice back through onActivityResult, matched by
 * request code; birth and work-start dates come from two date dialogs built on first use. Saving
 * checks name, gender and city, shows a blocking progress dialog and runs UpdateUserInfoAsyncTask,
 * which replies through the handler. Leaving by the back key or the header compares the form's
 * labels with the loaded strings and asks for confirmation when one differs.
 */
package com.elnetro.hunt.ui.acount;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.acount.data.UserInfo;
import com.elnetro.hunt.ui.acount.task.UpdateUserInfoAsyncTask;
import com.elnetro.hunt.ui.resume.CityListActivity;
import com.elnetro.hunt.ui.resume.DegreeListActivity;
import com.elnetro.hunt.ui.resume.GenderListActivity;
import com.elnetro.hunt.ui.resume.IndustryListActivity;
import com.elnetro.hunt.ui.resume.PositionListActivity;
import com.elnetro.hunt.ui.resume.data.City;
import com.elnetro.hunt.ui.resume.data.Educationlevel;
import com.elnetro.hunt.ui.resume.data.Industry;
import com.elnetro.hunt.ui.resume.data.Positionlevel3;

import java.util.Calendar;

public class BasicInfoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult, one per
	 * picker screen.
	 */
	public final int GENDER=1;
	public final int CITY=2;
	public final int INDUSTRY=3;
	public final int POSITION=4;
	public final int DEGREE=5;
	private TextView title;
	
	private EditText nameEditText,emailEditText,mobileEditText,companyEditext;
	private Button genderButton,cityButton,industryButton,positionButton,edulevelButton;
	private Button birthButton,workyearButton;
	private DatePickerDialog birthDatePickerDialog;
	private DatePickerDialog workyearDatePickerDialog;
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Loaded by initData; the name strings also serve as the baselines back() compares the form
	 * against to detect edits.
	 */
	private String name,email,mobile,company,cityname,industryname,positionname;
	private int gender,cityid,industryid,positionid;
	private SharedPreferences sharedPreferences;
	/**
	 * A value of 1 marks the contact as bound, which locks the matching field in initView.
	 */
	private int mobile_binded,email_binded;
	private String genderString;
	
	
	private int eduid,birthyear,birthmonth,birthday,workyear,workmonth;
	private String eduname,birthdayTime,workyearTime;
	
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_info_ui);
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		// Calendar months start at 0, so one is added to keep mMonth one-based, like the stored
		// months; the date dialogs subtract it again.
		mMonth = cal.get(Calendar.MONTH)+1;
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		sharedPreferences=getSharedPreferences("hunt", MODE_PRIVATE);
		title=(TextView) findViewById(R.id.title);
		title.setText("基本资料");
		View backView=findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		View rightView=findViewById(R.id.rightLayout);
		ImageView imageview=(ImageView) findViewById(R.id.rightImage);
		imageview.setBackgroundResource(R.drawable.resume_save);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSave();
			}
		});
		
		initData();
		initView();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current values and labels untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GENDER:
				// Only 0 shows the first label. Any other value, including the -1 default for a
				// missing extra, shows the second label and is stored as is.
				gender=data.getIntExtra("gender", -1);
				if (gender==0) {
					genderButton.setText("女");
				}else {
					genderButton.setText("男");
				}
				break;
			case CITY:
				// The picker returns a serialized City; its id is kept for saving and its name is
				// shown on the button.
				City city=(City) data.getSerializableExtra("city");
				cityid=city.getCityid();
				cityButton.setText(city.getCityname());
				break;
			case INDUSTRY:
				Industry industry=(Industry) data.getSerializableExtra("industry");
				industryid=industry.getIndustryid();
				industryButton.setText(industry.getIndustryname());
				break;
			case POSITION:
				Positionlevel3 positionlevel3=(Positionlevel3) data.getSerializableExtra("positionlevel3");
				positionid=positionlevel3.getPositionid();
				positionButton.setText(positionlevel3.getPositionname());
				break;
			case DEGREE:
				Educationlevel educationlevel=(Educationlevel) data.getSerializableExtra("educationlevel");
				eduid=educationlevel.getLevelid();
				edulevelButton.setText(educationlevel.getLevelname());
				break;

			default:
				break;
			}
		}
	}
	
	private void initView(){
		
		nameEditText=(EditText) findViewById(R.id.name);
		emailEditText=(EditText) findViewById(R.id.email);
		mobileEditText=(EditText) findViewById(R.id.mobile);
		companyEditext=(EditText) findViewById(R.id.company);
		birthButton=(Button) findViewById(R.id.birth);
		birthButton.setOnClickListener(this);
		workyearButton=(Button) findViewById(R.id.workyear);
		workyearButton.setOnClickListener(this);
		edulevelButton=(Button) findViewById(R.id.edulevel);
		edulevelButton.setOnClickListener(this);
		genderButton=(Button) findViewById(R.id.gender);
		genderButton.setOnClickListener(this);
		cityButton=(Button) findViewById(R.id.city);
		cityButton.setOnClickListener(this);
		industryButton=(Button) findViewById(R.id.industry);
		industryButton.setOnClickListener(this);
		positionButton=(Button) findViewById(R.id.position);
		positionButton.setOnClickListener(this);
		
		
		if (!TextUtils.isEmpty(name)) {
			nameEditText.setText(name);
		 }

		
		if (!TextUtils.isEmpty(email)) {
			emailEditText.setText(email);
			// When the email is bound, the field is disabled so the stored address cannot be
			// edited; the mobile block below works the same way.
			if (email_binded==1) {
				emailEditText.setEnabled(false);
				emailEditText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(getApplicationContext(), "邮箱已经绑定", Toast.LENGTH_SHORT).show();
					}
				});
			}
		 }

		if (!TextUtils.isEmpty(mobile)) {
			mobileEditText.setText(mobile);
			if (mobile_binded==1) {
				mobileEditText.setEnabled(false);
				mobileEditText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(getApplicationContext(), "手机号已经绑定", Toast.LENGTH_SHORT).show();
					}
				});;
			}
		 }
		
		if (!TextUtils.isEmpty(company)) {
			companyEditext.setText(company);
		 }
		

		// Set unconditionally because initData always derives genderString, using the default
		// gender 1 when none is stored.
		genderButton.setText(genderString);
		

		if (!TextUtils.isEmpty(cityname)) {
			cityButton.setText(cityname);
		 }
		

		if (!TextUtils.isEmpty(industryname)) {
			industryButton.setText(industryname);
		 }

		if (!TextUtils.isEmpty(positionname)) {
			positionButton.setText(positionname);
		 }

		if (!TextUtils.isEmpty(eduname)) {
			edulevelButton.setText(eduname);
		 }
		
		
		// A year of 0 means no stored date; otherwise the text built in initData is shown, e.g.
		// 1990, 5 and 12 give "1990年5月12日".
		if (birthyear!=0) {
			birthButton.setText(birthdayTime);
		 }
		
		if (workyear!=0) {
			workyearButton.setText(workyearTime);
		}
	}
	
	private void initData(){
		name=sharedPreferences.getString("name", null);
		email=sharedPreferences.getString("email", null);
		mobile=sharedPreferences.getString("mobile", null);
		company=sharedPreferences.getString("company", null);
		
		cityid=sharedPreferences.getInt("cityid", 0);
		cityname=sharedPreferences.getString("cityname", null);
		
		industryid=sharedPreferences.getInt("industryid", 0);
		industryname=sharedPreferences.getString("industryname", null);
		
		positionid=sharedPreferences.getInt("positionid", 0);
		positionname=sharedPreferences.getString("positionname", null);
		
		// The default 1 maps to the first label in the check below, so a missing gender shows that
		// label.
		gender=sharedPreferences.getInt("gender", 1);
		
		mobile_binded=sharedPreferences.getInt("mobile_binded", 0);
		email_binded=sharedPreferences.getInt("email_binded", 0);
		
		
		eduid=sharedPreferences.getInt("eduid", 0);
		eduname=sharedPreferences.getString("eduname", null);
		birthyear=sharedPreferences.getInt("birthyear", 0);
		birthmonth=sharedPreferences.getInt("birthmonth", 0);
		birthday=sharedPreferences.getInt("birthday", 0);
		workyear=sharedPreferences.getInt("workyear", 0);
		workmonth=sharedPreferences.getInt("workmonth", 0);
		
		if (gender==1) {
			genderString="男";
		}else {
			genderString="女";
		}
		
		// The format must match what the date dialogs write, so back() sees an untouched date as
		// equal to its stored value.
		birthdayTime=birthyear+"年"+birthmonth+"月"+birthday+"日";
		workyearTime=workyear+"年"+workmonth+"月";
		
	}
	@Override
	public void onClick(View view) {
		int viewid=view.getId();
		switch (viewid) {
			case R.id.position:
				Intent positionintent = new Intent(BasicInfoActivity.this,PositionListActivity.class);
				// The current selection goes to each picker. The industry id is sent as a String
				// while the other ids are ints, so each picker must read its extra with the
				// matching getter.
				positionintent.putExtra("positionid", positionid);
				startActivityForResult(positionintent, POSITION);
				break;
			case R.id.gender:
				Intent gender_intent = new Intent(BasicInfoActivity.this,GenderListActivity.class);
				gender_intent.putExtra("gender", gender);
				startActivityForResult(gender_intent, GENDER);
				break;
			case R.id.city:
				Intent city_intent = new Intent(BasicInfoActivity.this,CityListActivity.class);
				city_intent.putExtra("hope_cityid", cityid);
				startActivityForResult(city_intent, CITY);
				break;
			case R.id.workyear:
				showEndTimePickDialog();
				break;
			case R.id.birth:
				showStartTimePickDialog();
				break;
			case R.id.edulevel:
				Intent intent = new Intent(BasicInfoActivity.this,DegreeListActivity.class);
				intent.putExtra("educationid", eduid);
				startActivityForResult(intent,DEGREE);
				break;
			case R.id.industry:
				Intent industryintent = new Intent(BasicInfoActivity.this,IndustryListActivity.class);
				industryintent.putExtra("industryid",String.valueOf(industryid));
				startActivityForResult(industryintent, INDUSTRY);
				break;
		}
	}
	
	 private void showStartTimePickDialog(){
		 // The dialog is built once and reused; later openings show the date it last held rather
		 // than re-reading birthyear.
		 if (birthDatePickerDialog!=null) {
			birthDatePickerDialog.show();
		}else {
			int year = mYear;
			int month = mMonth;
			int day = mDay;
			// A stored date takes the place of today. month-1 turns the one-based month back into
			// the zero-based one DatePickerDialog expects, e.g. a stored 5 becomes 4.
			if (birthyear!= 0) {
				year = birthyear;
				month = birthmonth;
				day = birthday;
			}
			birthDatePickerDialog = new DatePickerDialog(this, R.style.Dialog_Theme, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					birthyear = year;
					// monthOfYear is zero-based, so picking the fifth month gives 4 here and
					// stores 5.
					birthmonth = monthOfYear + 1;
					birthday = dayOfMonth;
					birthButton.setText(birthyear+"年"+birthmonth+"月"+birthday+"日");
				}
			},year , month-1, day);	
			
			
			birthDatePickerDialog.show();
			

		}
	 }
	 
	 private void showEndTimePickDialog(){
		 if (workyearDatePickerDialog!=null) {
			workyearDatePickerDialog.show();
		}else {
			int year = mYear;
			int month = mMonth;
			int day = mDay;
			// Work start stores only year and month, so the dialog keeps today's day.
			if (workyear!= 0) {
				year = workyear;
				month = workmonth;
			}
			workyearDatePickerDialog = new DatePickerDialog(this, R.style.Dialog_Theme, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					workyear = year;
					workmonth = monthOfYear + 1;
					workyearButton.setText(workyear+"年"+workmonth+"月");
				}
			},year , month-1, day);	
			
			
			workyearDatePickerDialog.show();
			

		}
	 }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and sent to back(), so unsaved edits get the same check as the
		// header back button.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	// Asks for confirmation before leaving if any field differs from the stored value
	private void back() {
		// Each check passes when the field is empty or equals the value loaded at start. The first
		// one that differs opens the confirmation dialog and stops, and the activity finishes only
		// if all pass; e.g. a loaded name "A" edited to "B" triggers the dialog. Email and mobile
		// are not compared.
		String name = nameEditText.getText().toString();
		if (TextUtils.isEmpty(name) || name.equals(this.name)) {
		} else {
			alertTipDialog();
			return;
		}
		String birthdayTime = birthButton.getText().toString();
		// Dates are compared as text, which works because the button and initData use the same
		// format; an untouched stored date reads "1990年5月12日" in both.
		if (TextUtils.isEmpty(birthdayTime) || birthdayTime.equals(this.birthdayTime)) {
		} else {
			alertTipDialog();
			return;
		}
		
		String workyearTime = workyearButton.getText().toString();
		if (TextUtils.isEmpty(workyearTime) || workyearTime.equals(this.workyearTime)) {
		} else {
			alertTipDialog();
			return;
		}
		
		String edulevelname = edulevelButton.getText().toString();
		if (TextUtils.isEmpty(edulevelname) || edulevelname.equals(this.eduname)) {
		} else {
			alertTipDialog();
			return;
		}
		
		String companString = companyEditext.getText().toString();
		if (TextUtils.isEmpty(companString) || companString.equals(this.company)) {
		} else {
			alertTipDialog();
			return;
		}

		
		String genderString = genderButton.getText().toString();
		if (TextUtils.isEmpty(genderString) || genderString.equals(this.genderString)) {
		} else {
			alertTipDialog();
			return;
		}
		
		String industryname = industryButton.getText().toString();
		if (TextUtils.isEmpty(industryname) || industryname.equals(this.industryname)) {
					
		} else {
			alertTipDialog();
			return;
		}
		

		String cityname = cityButton.getText().toString();
		if (TextUtils.isEmpty(cityname) || cityname.equals(this.cityname)) {
		} else {
			alertTipDialog();
			return;
		}
		
		String positionname = positionButton.getText().toString();
		if (TextUtils.isEmpty(positionname) || positionname.equals(this.positionname)) {
		} else {
			alertTipDialog();
			return;
		}
		
		this.finish();
	}

	private void alertTipDialog() {
		// The positive button discards edits by finishing; the negative one only closes the dialog
		// and stays on the form.
		AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示").setMessage("确定要放弃本次修改吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
	
	private void onSave() {
		// Only name, gender and city are required; the other fields may be left empty.
		String name = nameEditText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		String genderString = genderButton.getText().toString();
		if (TextUtils.isEmpty(genderString)) {
			Toast.makeText(getApplicationContext(), "请选择性别", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		String cityname = cityButton.getText().toString();
		if (TextUtils.isEmpty(cityname)) {
			Toast.makeText(getApplicationContext(), "请选择所在地区", Toast.LENGTH_SHORT).show();
			return ;
		}

		 // Company and the label names come from the form. The ids, gender, email and mobile come
		 // from the fields loaded in initData or set by the pickers, not from the edit boxes.
		 String company = companyEditext.getText().toString();
		 
		 String industryname = industryButton.getText().toString();
		 
		 String positionname = positionButton.getText().toString();
		 
		 String eduname = edulevelButton.getText().toString();
		 
		 // Not cancellable, so the form stays blocked until the handler dismisses it on a reply.
		 progressDialog = new ProgressDialog(this,R.style.Dialog_Theme);
		 progressDialog.setCancelable(false);
		 progressDialog.setMessage("正在提交数据...");
		 progressDialog.show();

		 // The task receives the handler so its result is posted back to this activity on the
		 // thread the handler was created on.
		 UpdateUserInfoAsyncTask task = new UpdateUserInfoAsyncTask(handler, name, email, mobile, gender, company, industryid, industryname, cityid, cityname, positionid, positionname, eduid, eduname, workyear, workmonth, birthyear, birthmonth, birthday);
		 task.execute();
	}
	
	// what 4: save succeeded with the updated UserInfo; what 5: error message
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Dismissed first whatever the message code, so a reply never leaves the progress
			// dialog up.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 5:
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 4:
				UserInfo userinfo=(UserInfo) msg.obj;
				// The returned UserInfo is written to preferences so the next initData reads the
				// saved values; RESULT_OK tells the calling screen the profile changed.
				Constants.UserInfoStore.saveUserInfo(userinfo, sharedPreferences,null,null);
				Toast.makeText(BasicInfoActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		};
	};
}
