/*
 * Collects the profile for the second sign-up step and submits it with the mobile number and
 * secret_code handed over by RegisterActivity. City, industry and position are picked in separate
 * list activities started for result. Each reply stores the chosen id and shows the name on its
 * button, and registerOnClick later reads the names back from the button text. When bind_type is
 * 1, the form is prefilled from the global Constants.UserInfo and the password row is hidden, so
 * the stored password is reused. On success, the returned UserInfo is saved and RESULT_OK lets the
 * first step close as well.
 */
package com.elnetro.hunt.ui.acount;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.acount.data.UserInfo;
import com.elnetro.hunt.ui.acount.task.RegisterAsyncTask;
import com.elnetro.hunt.ui.resume.CityListActivity;
import com.elnetro.hunt.ui.resume.IndustryListActivity;
import com.elnetro.hunt.ui.resume.PositionListActivity;
import com.elnetro.hunt.ui.resume.data.City;
import com.elnetro.hunt.ui.resume.data.Industry;
import com.elnetro.hunt.ui.resume.data.Positionlevel3;
import com.elnetro.hunt.utils.MyPatternUtil;
import com.mobclick.android.MobclickAgent;

public class RegisterSetp2Activity extends BaseActivity implements View.OnClickListener{
	
	private EditText nameEditText;
	private EditText passwordEditText;
	private EditText emailEditText;
	private EditText companyEditText;
	private Button cityButton;
	private Button industryButton;
	private Button positionButton;
	private ProgressDialog progressDialog;
	private SharedPreferences sharedPreferences;
	/**
	 * Request codes for the three pickers; onActivityResult tells their replies apart by these
	 * values.
	 */
	public final int CITY = 2;
	public final int INDUSTRY = 3;
	public final int POSITION = 4;
	
	/**
	 * Ids come from the pickers, or from the global user info in bind mode. They stay 0 if never
	 * set, and are sent alongside the names read from the buttons.
	 */
	private int cityid;
	private String cityname;
	private int industryid;
	private String industryname;
	private int positionid;
	private String positionname;
	
	/**
	 * registerOnClick copies the form values into these fields so that doRegisterRequest can send
	 * them. password is also handed to saveUserInfo on success.
	 */
	private String name;
	private String password;
	private String email;
	private String company;
	private String mobile;
	private String secret_code;
	private String openuid;
	private String channel;
	private String avatar;
	private int gender;
	/**
	 * Same meaning as in step one: 1 means an existing account is binding a phone.
	 */
	private int bind_type = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_ui2);
		sharedPreferences = this.getSharedPreferences("hunt", 0);
		
		mobile = getIntent().getStringExtra("mobile");
		secret_code = getIntent().getStringExtra("secret_code");
		bind_type = getIntent().getIntExtra("bind_type", 0);
		channel = getIntent().getStringExtra("channel");
		openuid = getIntent().getStringExtra("openuid");
		avatar = getIntent().getStringExtra("avatar");
		gender = getIntent().getIntExtra("gender", 1);

		TextView title = (TextView)findViewById(R.id.title);
		title.setText("完善资料(2/2)");
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		Button rightButton = (Button)findViewById(R.id.rightButton);
		rightButton.setText("完成");
		rightButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "V3_Registe_Step2");
				registerOnClick();
			}
			
		});
		
		nameEditText = (EditText)findViewById(R.id.name);
		passwordEditText = (EditText)findViewById(R.id.password);
		emailEditText = (EditText)findViewById(R.id.email);
		companyEditText = (EditText)findViewById(R.id.company);
		cityButton = (Button)findViewById(R.id.city);
		industryButton = (Button)findViewById(R.id.industry);
		positionButton = (Button)findViewById(R.id.position);
		
		cityButton.setOnClickListener(this);
		industryButton.setOnClickListener(this);
		positionButton.setOnClickListener(this);
		
		if(bind_type == 1){
			nameEditText.setText(Constants.UserInfo.name);
			// Bind mode skips password input, so the password already held in memory is the one
			// sent and saved.
			password = Constants.UserInfo.password;
			findViewById(R.id.passwordlayout).setVisibility(View.GONE);
			
			emailEditText.setText(Constants.UserInfo.email);
			companyEditText.setText(Constants.UserInfo.company);
			
			cityid = Constants.UserInfo.cityid;
			cityButton.setText(Constants.UserInfo.cityname);
			
			industryid = Constants.UserInfo.industryid;
			industryButton.setText(Constants.UserInfo.industryname);
			
			positionid = Constants.UserInfo.positionid;
			positionButton.setText(Constants.UserInfo.positionname);
			
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker does not return RESULT_OK, so the previous choice stays. Otherwise
		// the choice arrives as a Serializable extra: its id is kept for the request and its name
		// goes onto the button.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CITY:
				City city = (City)data.getSerializableExtra("city");
				cityid = city.getCityid();
				cityButton.setText(city.getCityname());
				break;
				
			case INDUSTRY:
				Industry industry = (Industry)data.getSerializableExtra("industry");
				industryid = industry.getIndustryid();
				industryButton.setText(industry.getIndustryname());
				break;
				
			case POSITION:
				Positionlevel3 positionlevel3 = (Positionlevel3)data.getSerializableExtra("positionlevel3");
				positionid = positionlevel3.getPositionid();
				positionButton.setText(positionlevel3.getPositionname());
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		int viewid = view.getId();
		switch(viewid){
		// Each picker is passed the current id under its own extra key. The industry id goes as a
		// String, while the city and position ids go as ints.
		case R.id.city:{
			Intent city_intent = new Intent(this, CityListActivity.class);
			city_intent.putExtra("hope_cityid", cityid);
			startActivityForResult(city_intent, CITY);
			}break;
			
		case R.id.industry:{
			Intent intent = new Intent(this, IndustryListActivity.class);
			intent.putExtra("industryid", String.valueOf(industryid));
			startActivityForResult(intent, INDUSTRY);
		}break;
			
		case R.id.position:{
			Intent positionintent = new Intent(this, PositionListActivity.class);
			positionintent.putExtra("positionid", positionid);
			startActivityForResult(positionintent, POSITION);
		}break;
		}
	}

	public void registerOnClick(){
		// Stops at the first failing check: name, then password present and at least 6 characters
		// (new registration only), then email present and well-formed, then a non-empty city
		// label. Company, industry and position may be left empty. For example, a 5-character
		// password shows the length toast and nothing is sent.
		name = nameEditText.getText().toString();
		if(TextUtils.isEmpty(name)){
			Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(bind_type == 0){
			password = passwordEditText.getText().toString();
			if(TextUtils.isEmpty(password)){
				Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(password.length()<6){
				Toast.makeText(getApplicationContext(), "密码不能少于6位", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		email = emailEditText.getText().toString();
		if(TextUtils.isEmpty(email)){
			Toast.makeText(getApplicationContext(), "请输入邮箱地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!MyPatternUtil.isEmail(email)){
			Toast.makeText(getApplicationContext(), "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
			return;
		}
		company = companyEditText.getText().toString();
		
		// The city check uses the button text, not cityid, so it passes whenever the button shows
		// any label, including one prefilled in bind mode.
		cityname = cityButton.getText().toString();
		if(TextUtils.isEmpty(cityname)){
			Toast.makeText(getApplicationContext(), "请选择地区", Toast.LENGTH_SHORT).show();
			return;
		}
		
		industryname = industryButton.getText().toString();
		
		positionname = positionButton.getText().toString();
		
		doRegisterRequest();
	}

	private void doRegisterRequest(){
		progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("请稍等...");
		progressDialog.show();
		
		RegisterAsyncTask task = new RegisterAsyncTask(handler, channel, name, password, email, mobile, company, 
				cityid, cityname, industryid, industryname, positionid, positionname, 
				secret_code, openuid, avatar, gender);
		task.execute();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Ignores replies that arrive while the screen is finishing, so no views are touched
			// and nothing is saved then.
			if(isFinishing())
				return;
			// Any reply closes the dialog if it is still showing.
			if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			switch(msg.what) {
	        case 4://注册成功
	        	UserInfo userinfo = (UserInfo)msg.obj;
	        	// Saves the returned user info together with the local password and openuid. Then
	        	// RESULT_OK makes RegisterActivity, which started this screen with request code 1,
	        	// finish too.
	        	Constants.UserInfoStore.saveUserInfo(userinfo, sharedPreferences, password, openuid);
	        	setResult(RESULT_OK);
	        	finish();
	        	break;
	        case 5://注册出错
	        	Toast.makeText(RegisterSetp2Activity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
	        	break;
			}
		}
	};
}
