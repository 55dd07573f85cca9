/*
 * Collects a headhunter's basic profile (name, gender, birth year, city, company, position and the
 * year work started), either to finish registration or to fill in missing data after login, chosen
 * by the action-type extra. When a user is passed in, setData prefills the form. The dialogs and
 * the city and position pickers write into the shared fields birthYear, workYear and cityName and
 * their views. checkEnter validates the form and starts either UpdateResumeTask or RegisterTask.
 * The handler then chains the later steps by message code, ending in the expert-industry picker,
 * whose OK result is passed back to the caller before this screen finishes.
 */
package com.elnetro.hunt.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.task.RegisterTask;
import com.elnetro.hunt.activity.account.task.UserInfoTask;
import com.elnetro.hunt.activity.my.task.UpdateResumeTask;
import com.elnetro.hunt.entity.User;

import java.util.Calendar;

/**
 * 注册及资料补充：猎头基本信息编辑页面
 */
public class EditUserInfoActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; an OK result
	 * for REQUEST_SELECT_EXPERT_INDUSTRY ends this screen.
	 */
	private static final int REQUEST_SELECT_CITY = 1;
	private static final int REQUEST_SELECT_EXPERT_INDUSTRY = 2;
	private static final int REQUEST_SELECT_POSITION = 3;

	/**
	 * Key for the extra that checkEnter compares with ACTION_TYPE_OTHER to pick resume update; any
	 * other value takes the register branch.
	 */
	public static final String INTENT_ACTION_TYPE = "intentActionType";
	/** 注册操作 **/
	public static final String ACTION_TYPE_REGISTER = "actionTypeRegister";
	/** 注册操作之外的其他操作（比如：登录后资料补充等） **/
	public static final String ACTION_TYPE_OTHER = "actionTypeOther";
	/** 注册流程需要的字段 **/
	public static final String INTENT_SECRET_CODE = "intentSecretCode";
	public static final String INTENT_PHONE = "intentPhone";
	public static final String INTENT_PASSWORD = "intentPassword";

	/**
	 * Key for the serialized User that prefills the form; on the non-register branch checkEnter
	 * also reads its mobile from it.
	 */
	public static final String INTENT_USER = "intentUser";

	private EditText etName;
	private EditText etCompany;
	private EditText tvPosition;
	private TextView tvGender;
	private TextView tvWorkyear;
	private TextView tvAge;
	private TextView tvCity;

	/**
	 * workYear and birthYear hold year strings, not durations; empty or "0" means not set, both
	 * when displaying and when validating.
	 */
	private String workYear;// 开始工作的年份
	private String birthYear;
	/**
	 * Set only from the user or the city picker; tvCity mirrors it, and checkEnter validates this
	 * field rather than the view text.
	 */
	private String cityName;

	/**
	 * Order matters: the dialog's which index 0, 1, 2 selects from here, and checkEnter maps the
	 * text back as 男 to "1", 女 to "0" and anything else to "2".
	 */
	private String[] genders = { "女", "男", "保密" };
	private User user;

	/**
	 * Kept so onDestroy can cancel whichever task is still running.
	 */
	private RegisterTask registerTask;
	private UserInfoTask userInfoTask;
	private UpdateResumeTask updateResumeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_user_info);
		user = (User) getIntent().getSerializableExtra(INTENT_USER);
		initView();
		setData();
	}

	@Override
	protected void onDestroy() {
		// Cancels any task still running; the handler also drops messages once the activity is
		// finishing.
		if (registerTask != null && !registerTask.isCancelled())
			registerTask.cancel(true);
		if (userInfoTask != null && !userInfoTask.isCancelled())
			userInfoTask.cancel(true);
		if (updateResumeTask != null && !updateResumeTask.isCancelled())
			updateResumeTask.cancel(true);
		super.onDestroy();
	}

	private void initView() {
		// 初始化TitleView
		initTitleViewByText(false, true, "基本信息");
		// 初始化控件
		etName = (EditText) findViewById(R.id.et_add_user_info_name);
		tvGender = (TextView) findViewById(R.id.tv_add_user_info_gender);
		tvAge = (TextView) findViewById(R.id.tv_add_user_info_age);
		tvCity = (TextView) findViewById(R.id.tv_add_user_info_city);
		etCompany = (EditText) findViewById(R.id.et_add_user_info_company);
		tvPosition = (EditText) findViewById(R.id.tv_add_user_info_position);
		tvWorkyear = (TextView) findViewById(R.id.tv_add_user_info_workyear);
		findViewById(R.id.ll_add_user_info_gender).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showGenderDialog();
					}
				});
		findViewById(R.id.ll_add_user_info_age).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showAgeDialog();
					}
				});
		findViewById(R.id.ll_add_user_info_workyear).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showWorkyearDialog();
					}
				});
		findViewById(R.id.ll_add_user_info_city).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toSelectCityActivity();
					}
				});
		findViewById(R.id.ll_add_user_info_position).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toSelectPositionActivity();
					}
				});
		findViewById(R.id.btn_add_user_info_commit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						checkEnter();
					}
				});
	}

	/**
	 * The right title text "完成" runs the same validation as the commit button, through
	 * onRightTitleTextViewClick.
	 */
	@Override
	protected void initTitleViewByText(Boolean isShowLeftImageButton,
			Boolean isShowRightTextView, String titleText) {
		super.initTitleViewByText(isShowLeftImageButton, isShowRightTextView,
				titleText);
		tvRightText.setText("完成");
	}

	@Override
	protected void onRightTitleTextViewClick() {
		checkEnter();
	}

	/**
	 * Reached only from handler message 4; current industry names are passed only when both the
	 * user and its hunter info exist.
	 */
	private void toSelectExpertIndustryActivity() {
		Intent intent = new Intent(this, SelectExpertIndustryActivity.class);
		if (user != null && user.getHuntInfo() != null)
			intent.putExtra("INTENT_SELECTED_INDUSTRY", user.getHuntInfo().getExpert_industry_names());
		startActivityForResult(intent, REQUEST_SELECT_EXPERT_INDUSTRY);
	}

	private void toSelectCityActivity() {
		Intent intent = new Intent(this, SelectCityActivity.class);
		intent.putExtra("intentCityName", cityName);
		startActivityForResult(intent, REQUEST_SELECT_CITY);
	}

	private void toSelectPositionActivity() {
		Intent intent = new Intent(this, SelectPositionActivity.class);
		// The current text is handed to the picker, and the picked value comes back through
		// onActivityResult.
		intent.putExtra("intentSelectedPosition", tvPosition.getText().toString());
		startActivityForResult(intent, REQUEST_SELECT_POSITION);
	}

	private void setData() {
		if (user != null) {
			etName.setText(user.getName());
			etCompany.setText(user.getCompany());
			tvPosition.setText(user.getPosition());
			cityName = user.getCity();
			tvCity.setText(cityName);
			// Server gender codes: "0" shows 女, "1" shows 男, any other value shows 保密.
			String gender = "保密";
			if (user.getGender().equals("0"))
				gender = "女";
			else if (user.getGender().equals("1"))
				gender = "男";
			tvGender.setText(gender);
			// Age and experience are shown as differences from the current year: a birth year 34
			// below it shows "34岁", a work year 5 below it shows "5年".
			Integer currentYear = Calendar.getInstance().get(Calendar.YEAR);
			birthYear = user.getBirthYear();
			if (!TextUtils.isEmpty(birthYear) && !birthYear.equals("0")) {
				Integer age = currentYear - Integer.valueOf(birthYear);
				tvAge.setText(age + "岁");
			}
			workYear = user.getWorkYear();
			if (!TextUtils.isEmpty(workYear) && !workYear.equals("0")) {
				Integer workTime = currentYear - Integer.valueOf(workYear);
				tvWorkyear.setText(workTime + "年");
			}
		}
	}

	private void showGenderDialog() {
		new AlertDialog.Builder(this, R.style.Dialog_Theme).setItems(genders,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvGender.setText(genders[which]);
					}
				}).show();
	}

	/**
	 * Only the picked year is kept; month and day are ignored. The dialog opens on January 1 of
	 * the stored birth year, or of the fallback year when unset.
	 */
	private void showAgeDialog() {
		final Integer currentYear = Calendar.getInstance().get(Calendar.YEAR);
		new DatePickerDialog(this, R.style.Dialog_Theme,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						birthYear = String.valueOf(year);
						// The age is computed against the year captured when the dialog was
						// opened.
						tvAge.setText((currentYear - year) + "岁");
					}
				},
				!TextUtils.isEmpty(birthYear) && !birthYear.equals("0") ? Integer
						.valueOf(birthYear) : 1990, 0, 1).show();
	}

	/**
	 * Same pattern as showAgeDialog, for the year work started, with its own fallback year.
	 */
	private void showWorkyearDialog() {
		final Integer currentYear = Calendar.getInstance().get(Calendar.YEAR);
		new DatePickerDialog(this, R.style.Dialog_Theme,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						workYear = String.valueOf(year);
						tvWorkyear.setText((currentYear - year) + "年");
					}
				},
				!TextUtils.isEmpty(workYear) && !workYear.equals("0") ? Integer
						.valueOf(workYear) : 2010, 0, 1).show();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with one toast. Name, company and
	 * position are trimmed view text, while the years and city come from the stored fields.
	 */
	private void checkEnter() {
		String name = etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("请填写姓名");
			return;
		}

		String genderString = tvGender.getText().toString();
		// The gender text is empty only while no value was prefilled or picked.
		if (TextUtils.isEmpty(genderString)) {
			showToast("请选择性别");
			return;
		}
		String gender = genderString.equals("男") ? "1" : genderString
				.equals("女") ? "0" : "2";

		if (TextUtils.isEmpty(birthYear) || birthYear.equals("0")) {
			showToast("请选择年龄");
			return;
		}

		if (TextUtils.isEmpty(cityName)) {
			showToast("请选择城市");
			return;
		}

		String company = etCompany.getText().toString().trim();
		if (TextUtils.isEmpty(company)) {
			showToast("请填写公司");
			return;
		}

		String position = tvPosition.getText().toString().trim();
		if (TextUtils.isEmpty(position)) {
			showToast("请填写职位");
			return;
		}

		if (TextUtils.isEmpty(workYear) || workYear.equals("0")) {
			showToast("请选择从业年限");
			return;
		}
		// The progress dialog stays open until the handler receives -10 or 4.
		showProgressDialog();
		Intent intent = getIntent();
		// The non-register path updates the resume with the passed user's mobile; the register
		// path takes password, secret code and phone from the starting intent.
		if (intent.getStringExtra(INTENT_ACTION_TYPE).equals(ACTION_TYPE_OTHER)) {
			updateResumeTask = new UpdateResumeTask(this, handler, name,
					gender, birthYear, cityName, company, position, workYear,
					user.getMobile());
			updateResumeTask.execute();
		} else {
			registerTask = new RegisterTask(this, handler, name, gender,
					birthYear, cityName, company, position, workYear,
					intent.getStringExtra(INTENT_PASSWORD),
					intent.getStringExtra(INTENT_SECRET_CODE),
					intent.getStringExtra(INTENT_PHONE));
			registerTask.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK, such as leaving a picker with back, leave the form unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SELECT_CITY:
				cityName = data.getStringExtra("intentCityName");
				tvCity.setText(cityName);
				break;
			case REQUEST_SELECT_EXPERT_INDUSTRY:
				// OK from the industry picker ends the whole flow and propagates OK to this
				// screen's caller.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case REQUEST_SELECT_POSITION:
				tvPosition.setText(data.getStringExtra("intentSelectedPosition"));
				break;
			}
		}
	}

	/**
	 * Runs on the main thread; the tasks report by msg.what, and messages arriving while finishing
	 * are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				// Registration succeeded: msg.obj's string goes into the argument slot the other
				// branch fills with the user's mobile, gender is re-derived from the view text
				// with the same mapping, and this handler receives the update's messages too.
				case 3:
					// 注册成功，记录统计事件
					StatService.onEvent(EditUserInfoActivity.this, "reg_next_5.0", "注册_成功", 1);
					// 注册成功，上传用户资料
					String sgender = tvGender.getText().toString();
					String gender = sgender.equals("男") ? "1" : sgender
							.equals("女") ? "0" : "2";
					updateResumeTask = new UpdateResumeTask(EditUserInfoActivity.this, this, etName
							.getText().toString(), gender, birthYear, cityName,
							etCompany.getText().toString(), tvPosition.getText()
									.toString(), workYear, msg.obj.toString());
					updateResumeTask.execute(new Void[0]);
					break;
				// Failure: close progress and toast the message text, leaving the form as filled.
				case -10:
					closeProgress();
					showToast(msg.obj.toString());
					break;
				// Starts UserInfoTask with this handler; progress stays visible meanwhile.
				case 2:
					userInfoTask = new UserInfoTask(EditUserInfoActivity.this, this, false);
					userInfoTask.execute(new Void[0]);
					break;
				// Last step of the chain: close progress and open the industry picker.
				case 4:
					closeProgress();
					toSelectExpertIndustryActivity();
					break;
				}
			}
		}
	};
	
}
