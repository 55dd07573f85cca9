/*
 * Lets the user recommend a candidate for the job that the launching intent carries as a
 * serialized JobSearchData. On creation it opens the system contact picker at once. getContact
 * turns the picked contact URI into a Contact by querying the contacts provider, and initInputData
 * copies that Contact into the form, asking the user to choose when there are several phones. The
 * OK button runs recommendJob to check the name and mobile number. runRequst then shows a blocking
 * progress dialog and starts RecommendAsyncTask with the handler, and the handler's message code
 * decides which result is shown.
 */
package com.elnetro.hunt.ui.position;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.data.Contact;
import com.elnetro.hunt.data.ContactPhone;
import com.elnetro.hunt.data.JobSearchData;
import com.elnetro.hunt.task.RecommendAsyncTask;
import com.elnetro.hunt.utils.MyPatternUtil;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity {

	/**
	 * These request codes are matched in onActivityResult, and a result is acted on only when it
	 * comes back with RESULT_OK.
	 */
	private final int REQUEST_CODE_PICK_CONTACT = 1;
	private final int REQUEST_CODE_SAVE_MY_CONTACT = 2;
	private final int REQUEST_CODE_SAVE_MY_CONTACT_2 = 3;
	private EditText nameEditText;
	private EditText mobileEditText;
	private EditText addressEditText;
	private EditText emailEditText;
	private EditText jobEditText;
	private EditText reasonEditText;
	private JobSearchData jobSearchData;
	private String recommendMobile;// 被推荐人手机号码
	private String recommendName;// 被推荐人姓名
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_ui);

		// Read once; runRequst and the SMS text in recommendResult both use it, so the launching
		// intent must carry this extra.
		jobSearchData = (JobSearchData) getIntent().getSerializableExtra(
				"jobSearchData");

		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("推荐");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The header's right button opens the contact picker again, so a different contact can be
		// imported later.
		View rightView = findViewById(R.id.rightLayout);
		ImageView rightImage = (ImageView) findViewById(R.id.rightImage);
		rightImage.setBackgroundResource(R.drawable.daoru);

		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
			}
		});

		// The fields must be bound before a picker result arrives, because initInputData writes
		// into them.
		initView();
		Button okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recommendJob();
			}
		});
		// Opens the picker right away; if it cannot be launched, the exception is swallowed and
		// the form stays open for manual entry.
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
		} catch (Exception e) {

		}

		TextView textView = (TextView) findViewById(R.id.text);
		// A global user flag of 1 shows the 100% bounty text; any other value shows the 50% text.
		if (Constants.UserInfo.is_hunter == 1) {
			textView.setText("您当前为猎头用户，推荐成功入职可获得该职位100%的悬赏金。");
		} else {
			textView.setText("您当前为普通用户，推荐成功入职可获得该职位50%的悬赏金。");
		}

		MobclickAgent.onEvent(getApplicationContext(),
				"V3_SELECT_CONTACT");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, and the form stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PICK_CONTACT:
				Uri uri = data.getData();
				String contactURI = uri.toString();
				if (!TextUtils.isEmpty(contactURI)) {
					initInputData(contactURI);
				}
				break;
			case REQUEST_CODE_SAVE_MY_CONTACT_2:
				initView();
				break;
			case REQUEST_CODE_SAVE_MY_CONTACT:
				recommendJob();
				break;
			}
		}
	}

	private void initView() {
		nameEditText = (EditText) findViewById(R.id.name);
		mobileEditText = (EditText) findViewById(R.id.mobile);
		addressEditText = (EditText) findViewById(R.id.address);
		emailEditText = (EditText) findViewById(R.id.email);
		jobEditText = (EditText) findViewById(R.id.job);
		reasonEditText = (EditText) findViewById(R.id.reason);
	}

	/**
	 * Overwrites any typed values with the picked contact's data; the company is read but not
	 * shown. One phone is written straight into the mobile field. Several phones open a list
	 * dialog that cannot be cancelled, so for phones [A, B], tapping the second row sets B. With
	 * no phones the mobile field is left unchanged.
	 */
	private void initInputData(String contactURI) {
		Contact contact = getContact(getContentResolver(), contactURI);
		if (contact != null) {
			addressEditText.setText(contact.getAddress());
			jobEditText.setText(contact.getPosition());
			nameEditText.setText(contact.getName());
			emailEditText.setText(contact.getEmail());
			List<ContactPhone> list = contact.getPhones();
			int size = list.size();
			if (size > 0) {
				if (size == 1) {
					ContactPhone contactPhone = list.get(0);
					mobileEditText.setText(contactPhone.getValue());
				} else {// 多条记录
					final String[] items = new String[size];
					for (int i = 0; i < size; i++) {
						ContactPhone contactPhone = list.get(i);
						items[i] = contactPhone.getValue();
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(
							new ContextThemeWrapper(this, R.style.Dialog_Theme));
					builder
							.setTitle("请选择电话").setCancelable(false)
							.setItems(items, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									String value = items[which];
									mobileEditText.setText(value);
								}
							}).show();
				}
			}
		}
	}

	/**
	 * Checks in this order: the name, then that the mobile is not empty, then the mobile format
	 * via MyPatternUtil. The first check that fails sets an error on its field and focuses it. The
	 * request starts only when all checks pass. The name and mobile are stored in fields that
	 * runRequst and the success dialog read later.
	 */
	private void recommendJob() {
		recommendName = nameEditText.getText().toString();
		if (TextUtils.isEmpty(recommendName)) {
			nameEditText.setError("被推荐人姓名不能为空");
			nameEditText.requestFocus();
		} else {
			recommendMobile = mobileEditText.getText().toString();
			if (TextUtils.isEmpty(recommendMobile)) {
				mobileEditText.setError("被推荐人手机号码不能为空");
				mobileEditText.requestFocus();
			} else if (!MyPatternUtil.isMobileNO(recommendMobile)) {
				mobileEditText.setError("请输入正确手机号码");
				mobileEditText.requestFocus();
			} else {
				runRequst();
			}
		}
	}

	/**
	 * Receives the task's outcome on the main thread and closes the progress dialog first. Code 0
	 * opens the success dialog, 1 toasts the text in obj, and 2009 shows the obj text in a dialog
	 * with only an OK button. Any other code only closes the progress dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case 0:
				recommendResult();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 2009:
				recommendResult((String) msg.obj);
				break;

			}
		};
	};

	/**
	 * 推荐人职位
	 * 
	 */
	private void runRequst() {

		progressDialog = new ProgressDialog(RecommendActivity.this,
				R.style.Dialog_Theme);
		// Because it cannot be cancelled, the dialog stays up until the handler dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("推荐职位...");
		progressDialog.show();
		// The optional fields are read at submit time and passed as entered, even when empty.
		RecommendAsyncTask task = new RecommendAsyncTask(handler, 1,
				jobSearchData.getPositionid(), recommendName, recommendMobile,
				addressEditText.getText().toString(), emailEditText.getText()
						.toString(), jobEditText.getText().toString(),
				reasonEditText.getText().toString());
		task.execute();
	}

	/**
	 * 推荐提示结果
	 */
	private void recommendResult() {
		// The dialog cannot be cancelled, so the user must choose: Cancel finishes the activity,
		// while Send SMS opens an SMS composer and leaves this screen open.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示")
				.setMessage(
						"您已成功推荐" + recommendName
								+ "，我们的招聘顾问会迅速和他取得联系。您是否愿意发送一条短信提示他呢？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setPositiveButton("发送短信", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String msg = "我在\"人人猎头\"上推荐你申请"
									+ jobSearchData.getCompanyname() + "的"
									+ jobSearchData.getName()
									+ "职位，稍后人人猎头人才顾问会联系你";

							// ACTION_SENDTO with an smsto: URI addresses the composer to the
							// validated mobile, and sms_body fills in the text naming the job's
							// company and title.
							Uri smsToUri = Uri.parse("smsto:" + recommendMobile);
							Intent intent = new Intent(
									android.content.Intent.ACTION_SENDTO,
									smsToUri);
							intent.putExtra("sms_body", msg);
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(RecommendActivity.this, "无法发送短信",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * The single OK button only closes the dialog, so the activity stays open and the user can
	 * edit and submit again.
	 */
	private void recommendResult(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Dialog_Theme));
		builder.setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Resolves the URI to the contact's _ID, then runs separate queries keyed by that id for
	 * phones, organization rows, postal addresses and emails. Returns null when the URI's cursor
	 * has no row. Name, company and position fall back to empty strings.
	 */
	public Contact getContact(ContentResolver resolver, String contactUri) {
		List<ContactPhone> phones = new ArrayList<ContactPhone>();
		Contact exContact = null;

		Cursor cursor = resolver
				.query(Uri.parse(contactUri), null, null, null, null);
		if (!cursor.moveToFirst()) {
			cursor.close();
		} else {
			long contactId = cursor.getLong(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			String contactIdStr = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			String displayname = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
			String has_phone = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			// HAS_PHONE_NUMBER is read as a string, and only "1" counts as having phones.
			if (has_phone.equalsIgnoreCase("1")) {
				has_phone = "true";
			} else {
				has_phone = "false";
			}
			cursor.close();
			if (Boolean.parseBoolean(has_phone)) {
				// Sorting by TYPE descending sets the order in which the phone list is offered to
				// the user.
				Cursor phones_cursor = resolver.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = " + contactId, null,
						ContactsContract.CommonDataKinds.Phone.TYPE + " DESC ");
				while (phones_cursor.moveToNext()) {
					String phoneNumber = phones_cursor
							.getString(phones_cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					if (phoneNumber == null) {
						phoneNumber = "";
					}
					// Null numbers were turned into empty strings just above, so null and blank
					// numbers are both skipped.
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					int phone_type = phones_cursor
							.getInt(phones_cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					ContactPhone contactPhone = new ContactPhone();
					contactPhone.setValue(phoneNumber);
					// Maps each platform phone type to the label stored on ContactPhone. Work and
					// home fax numbers are dropped, and TYPE_OTHER or any unlisted type becomes
					// "other".
					switch (phone_type) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						contactPhone.setType("mobile");
						phones.add(contactPhone);
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
						contactPhone.setType("hometel");
						phones.add(contactPhone);
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
						contactPhone.setType("companytel");
						phones.add(contactPhone);
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
						contactPhone.setType("worktel");
						phones.add(contactPhone);
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
						contactPhone.setType("workmobile");
						phones.add(contactPhone);
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
					case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
					default:
						contactPhone.setType("other");
						phones.add(contactPhone);
						break;
					}
				}
				phones_cursor.close();
			}
			// Organization rows live in the shared Data table, so they are filtered by both
			// contact id and the Organization MIME type, passed as bind arguments.
			String organizationWhere = ContactsContract.Data.CONTACT_ID
					+ " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			String[] organizationWhere_params = new String[] { contactIdStr,
					ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
			Cursor organizationscur = resolver.query(
					ContactsContract.Data.CONTENT_URI, null, organizationWhere,
					organizationWhere_params, null);
			String Company = "";
			String Position = "";
			String Address = "";
			String Email = "";

			while (organizationscur.moveToNext()) {
				String companyname = organizationscur
						.getString(organizationscur
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
				String companydepartment = organizationscur
						.getString(organizationscur
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT));
				String companypositon = organizationscur
						.getString(organizationscur
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
				String s = organizationscur
						.getString(organizationscur
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));
				int type_origanation = organizationscur
						.getInt(organizationscur
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));
				companyname = companyname == null ? "" : companyname;
				companydepartment = companydepartment == null ? "" : companydepartment;
				companypositon = companypositon == null ? ""
						: companypositon;
				// Across several organization rows, the first non-empty company and the first
				// non-empty title are kept; later rows do not replace them.
				if (!TextUtils.isEmpty(companyname)
						&& TextUtils.isEmpty(Company)) {
					Company = companyname;
				}
				if (!TextUtils.isEmpty(companypositon)
						&& TextUtils.isEmpty(Position)) {
					Position = companypositon;
				}
				switch (type_origanation) {
				case ContactsContract.CommonDataKinds.Organization.TYPE_WORK:
					break;
				case ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM:
					break;
				case ContactsContract.CommonDataKinds.Organization.TYPE_OTHER:
				default: // 其它
					break;
				}
			}
			if (organizationscur != null) {
				organizationscur.close();
			}

			Cursor structedPostal_cursor = resolver
					.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
							null, ContactsContract.Data.CONTACT_ID + " = "
									+ contactId, null, null);
			// Only the first postal row's street is used; with two addresses, the first one's
			// STREET wins.
			if (structedPostal_cursor.moveToNext()) {
				String streetname = structedPostal_cursor
						.getString(structedPostal_cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
				Address = streetname;
			}
			if (structedPostal_cursor != null) {
				structedPostal_cursor.close();
			}
			Cursor emailcur = resolver
					.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null, ContactsContract.CommonDataKinds.Email.CONTACT_ID
									+ " = " + contactId, null, null);
			// Each email row overwrites Email, so the last row returned is the one kept.
			while (emailcur.moveToNext()) {
				String emails = emailcur
						.getString(emailcur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				Email = emails;
			}
			if (emailcur != null) {
				emailcur.close();
			}
			organizationscur.close();

			exContact = new Contact();
			exContact.setName(displayname != null ? displayname : "");
			exContact.setPhones(phones);
			exContact.setCompany(Company);
			exContact.setPosition(Position);
			exContact.setAddress(Address);
			exContact.setEmail(Email);
		}
		return exContact;
	}
}
