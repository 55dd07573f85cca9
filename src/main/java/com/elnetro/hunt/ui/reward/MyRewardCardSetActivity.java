/*
 * Screen for entering or editing the bank card that rewards are paid to. When it is started with
 * an "account_id" extra, it loads that account through GetAccountInfoAsyncTask and fills the form.
 * Bank, province, city and branch are picked in separate list activities, and their results come
 * back through onActivityResult. onSave checks the fields in a fixed order and then runs either
 * the create task or the update task. Every async task reports back through the shared handler,
 * which dismisses the progress dialog and acts on msg.what.
 */
package com.elnetro.hunt.ui.reward;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.reward.data.BankBranch;
import com.elnetro.hunt.ui.reward.data.Brand;
import com.elnetro.hunt.ui.reward.data.Province;
import com.elnetro.hunt.ui.reward.data.RewardAccount;
import com.elnetro.hunt.ui.reward.data.RewardCity;
import com.elnetro.hunt.ui.reward.task.GetAccountInfoAsyncTask;
import com.elnetro.hunt.ui.reward.task.MyRewardCreateCardAsyncTask;
import com.elnetro.hunt.ui.reward.task.MyRewardUpdateCardAsyncTask;

/**
 * 卡号设置
 * 
 */
public class MyRewardCardSetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One dialog is shared by the load in getAccountInfo and the submit in onSave, and the handler
	 * dismisses it whenever any message arrives.
	 */
	private ProgressDialog progressDialog;

	private EditText account_numberEditText;// 银行卡号
	private EditText account_nameEditText;// 开户名
	private EditText account_mobileEditText;// 联系人电话
	private Button bank_brand_nameButton;// 银行
	private Button bank_province_nameButton;// 省/直辖市
	private Button bank_city_nameButton;// 市/区
	private Button bank_branch_nameButton;// 支行

	/**
	 * Holds the account's creation time.
	 */
	private String account_created_at;// 创建时间

	private String account_id; // 卡号的id
	private String account_number; // 卡号
	private String account_name; // 开户名
	private String account_mobile; // 联系人电话
	private String bank_branch_name; // 支行名
	/**
	 * The branch id is the only location id sent to the create and update tasks. The brand,
	 * province and city ids are only passed on to the picker screens.
	 */
	private int bank_branch_id;// 支行id
	private String bank_province_name;// 省/直辖市名
	private int bank_province_id;// 省/直辖市id
	private String bank_city_name;// 市/区名
	private int bank_city_id;// 市/区id
	private String bank_brand_name;// 银行名
	private int bank_brand_id;// 银行id

	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to tell which picker
	 * returned, so each value must stay distinct.
	 */
	public final int BANK_BRAND = 10;
	public final int BANK_PROVINCE = 11;
	public final int BANK_CITY = 12;
	public final int BANK_BRANCH = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_setup_ui);
		// An empty or missing id means a new card is being created. Any other value switches the
		// screen to loading and then updating that account.
		account_id = getIntent().getStringExtra("account_id");

		((TextView) findViewById(R.id.title)).setText("卡号设置");
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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

		account_numberEditText = (EditText) findViewById(R.id.account_number);
		// Only the card number field gets the watcher that groups digits with spaces.
		account_numberEditText.addTextChangedListener(textWatcher);
		account_nameEditText = (EditText) findViewById(R.id.account_name);
		account_mobileEditText = (EditText) findViewById(R.id.account_mobile);
		bank_brand_nameButton = (Button) findViewById(R.id.bank_brand_name);
		bank_brand_nameButton.setOnClickListener(this);
		bank_province_nameButton = (Button) findViewById(R.id.bank_province_name);
		bank_province_nameButton.setOnClickListener(this);
		bank_city_nameButton = (Button) findViewById(R.id.bank_city_name);
		bank_city_nameButton.setOnClickListener(this);
		bank_branch_nameButton = (Button) findViewById(R.id.bank_branch_name);
		bank_branch_nameButton.setOnClickListener(this);

		// The existing account is fetched only after every view has been bound, because initData
		// writes into those views.
		if (!TextUtils.isEmpty(account_id)) {
			getAccountInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves both the fields and the button texts unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BANK_BRAND:
				Brand brand = (Brand) data.getSerializableExtra("brand");
				bank_brand_id = brand.getBrand_id();
				String bank_brand_name = brand.getBrand_name();
				bank_brand_nameButton.setText(bank_brand_name);
				// Changing the bank clears the branch text, so onSave and the branch picker force
				// a new branch choice for that bank.
				bank_branch_nameButton.setText(null);
				break;
			case BANK_PROVINCE:
				Province province = (Province) data.getSerializableExtra("province");
				bank_province_id = province.getProvince_id();
				String bank_province_name = province.getProvince_name();
				bank_province_nameButton.setText(bank_province_name);
				// Changing the province clears the city and branch texts, because both depend on
				// the province.
				bank_city_nameButton.setText(null);
				bank_branch_nameButton.setText(null);
				break;
			case BANK_CITY:
				RewardCity rewardCity = (RewardCity) data.getSerializableExtra("rewardCity");
				bank_city_id = rewardCity.getCity_id();
				String bank_city_name = rewardCity.getCity_name();
				bank_city_nameButton.setText(bank_city_name);
				bank_branch_nameButton.setText(null);
				break;
			case BANK_BRANCH:
				BankBranch bankBranch = (BankBranch) data.getSerializableExtra("bankBranch");
				bank_branch_id = bankBranch.getBranch_id();
				String bank_branch_name = bankBranch.getBranch_name();
				bank_branch_nameButton.setText(bank_branch_name);
				break;
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has begun finishing are dropped, so no
			// dialog or toast is touched on a closing screen.
			if (!isFinishing()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				switch (msg.what) {
				// Code 0 carries a RewardAccount from the load task. Codes 1 and 3 carry an error
				// text to show, and code 2 means the save succeeded.
				case 0:
					RewardAccount rewardAccount = (RewardAccount) msg.obj;
					initData(rewardAccount);
					break;
				case 1:
					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 2:
					// RESULT_OK lets the calling screen know the card changed. The toast uses the
					// application context, so it still shows after finish.
					setResult(RESULT_OK);
					finish();
					// account_id is still empty only when a new card was created, which picks the
					// "set" message over the "modified" message.
					if (TextUtils.isEmpty(account_id)) {
						Toast.makeText(getApplicationContext(), "设置成功！", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		};
	};

	private void initData(RewardAccount rewardAccount) {
		// Overwrites account_id with the server's value, so a later onSave on this screen goes
		// through the update task.
		account_id = rewardAccount.getAccount_id();
		account_number = rewardAccount.getAccount_number();
		account_name = rewardAccount.getAccount_name();
		account_mobile = rewardAccount.getAccount_mobile();
		bank_branch_id = rewardAccount.getBank_branch_id();
		bank_branch_name = rewardAccount.getBank_branch_name();
		bank_province_id = rewardAccount.getBank_province_id();
		bank_province_name = rewardAccount.getBank_province_name();
		bank_city_id = rewardAccount.getBank_city_id();
		bank_city_name = rewardAccount.getBank_city_name();
		bank_brand_id = rewardAccount.getBank_brand_id();
		bank_brand_name = rewardAccount.getBank_brand_name();

		account_numberEditText.setText(account_number);
		account_nameEditText.setText(account_name);
		account_mobileEditText.setText(account_mobile);
		bank_brand_nameButton.setText(bank_brand_name);
		bank_province_nameButton.setText(bank_province_name);
		bank_city_nameButton.setText(bank_city_name);
		bank_branch_nameButton.setText(bank_branch_name);
	}

	/**
	 * 检查填写的数据
	 */
	public void onSave() {
		// The field text is kept with its display spaces, and that spaced form is what is
		// submitted.
		account_number = account_numberEditText.getText().toString();
		if (TextUtils.isEmpty(account_number)) {
			Toast.makeText(getApplicationContext(), "请输入银行卡号", Toast.LENGTH_SHORT).show();

		} else {
			// The length is counted without spaces. For example, "1234 5678 9012 3456" gives 16
			// digits, which is in range, while 15 or 20 digits is rejected.
			int account_number_len = account_number.replaceAll(" ", "").length();
			if (account_number_len > 19 || account_number_len < 16) {
				Toast.makeText(getApplicationContext(), "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
			} else {
				// The picker fields are checked by their button text, not their ids, because
				// onActivityResult clears the text of dependent fields.
				String bank_brand_name = bank_brand_nameButton.getText().toString();
				if (TextUtils.isEmpty(bank_brand_name)) {
					Toast.makeText(getApplicationContext(), "请先选择发卡银行", Toast.LENGTH_SHORT).show();

				} else {
					String bank_province_name = bank_province_nameButton.getText().toString();
					if (TextUtils.isEmpty(bank_province_name)) {
						Toast.makeText(getApplicationContext(), "请先选择省/直辖市", Toast.LENGTH_SHORT).show();

					} else {
						String bank_city_name = bank_city_nameButton.getText().toString();
						if (TextUtils.isEmpty(bank_city_name)) {
							Toast.makeText(getApplicationContext(), "请先选择市/区", Toast.LENGTH_SHORT).show();
						} else {
							String bank_branch_name = bank_branch_nameButton.getText().toString();
							if (TextUtils.isEmpty(bank_branch_name)) {
								Toast.makeText(getApplicationContext(), "请选择支行名称", Toast.LENGTH_SHORT).show();
							} else {
								account_name = account_nameEditText.getText().toString();
								if (TextUtils.isEmpty(account_name)) {
									Toast.makeText(getApplicationContext(), "请输入开户名", Toast.LENGTH_SHORT).show();

								} else {
									account_mobile = account_mobileEditText.getText().toString();
									if (TextUtils.isEmpty(account_mobile)) {
										Toast.makeText(getApplicationContext(), "请输入联系人电话", Toast.LENGTH_SHORT).show();
									} else {
										// Not cancelable, so the user cannot send a second submit
										// before the handler dismisses the dialog.
										progressDialog = new ProgressDialog(this);
										progressDialog.setCancelable(false);
										progressDialog.setMessage("正在提交数据...");
										progressDialog.show();
										// Create when no account id is known, otherwise update
										// that account. Both tasks receive the same handler.
										if (TextUtils.isEmpty(account_id)) {
											MyRewardCreateCardAsyncTask myRewardCreateCardAsyncTask = new MyRewardCreateCardAsyncTask(
													handler, account_number, account_name, account_mobile, bank_branch_id);
											myRewardCreateCardAsyncTask.execute();
										} else {
											MyRewardUpdateCardAsyncTask myRewardUpdateCardAsyncTask = new MyRewardUpdateCardAsyncTask(
													handler, account_id, account_number, account_name, account_mobile, bank_branch_id);
											myRewardUpdateCardAsyncTask.execute();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	// 银行卡编辑框编辑前后的事件监听器
	private TextWatcher textWatcher = new TextWatcher() {
		// Holds the text as it was before each edit, so afterTextChanged can tell deleting apart
		// from typing.
		private String oldStr = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			oldStr = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				String keywords = s.toString();
				// Deletions and an emptied field are left alone, so the user can backspace over
				// the inserted spaces.
				if (oldStr.length() > keywords.length() || TextUtils.isEmpty(keywords)) {
					return;
				}
				int len = keywords.length();
				// Inserts a space before the 5th, 10th, 15th and 20th character, giving groups of
				// four. For example, typing "12345" becomes "1234 5" with the cursor at position
				// 6.
				if (len == 5 || len == 10 || len == 15 || len == 20) {

					char temp = keywords.charAt(len - 1);
					// If the character at a group boundary is already a space, it is left as is.
					// This also stops the setText below from re-entering this method.
					if (temp == ' ') {
						return;
					}

					// setText runs the watcher again. The new length is 6, 11, 16 or 21, none of
					// which triggers a space, so the recursion stops after one level.
					account_numberEditText.setText(keywords.substring(0, len - 1) + " " + temp);
					account_numberEditText.setSelection(keywords.length() + 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bank_brand_name:
			// Each picker gets the current id so it knows which entry is selected now. The request
			// code routes the result back in onActivityResult.
			Intent bank_intent = new Intent(this, BrandListActivity.class);
			bank_intent.putExtra("brand_id", bank_brand_id);
			startActivityForResult(bank_intent, BANK_BRAND);
			break;
		case R.id.bank_province_name:
			Intent province_intent = new Intent(this, ProvinceListActivity.class);
			province_intent.putExtra("province_id", bank_province_id);
			startActivityForResult(province_intent, BANK_PROVINCE);
			break;
		case R.id.bank_city_name:
			// The city list depends on the province, so it is opened only once a province name is
			// shown.
			String bank_province_name = bank_province_nameButton.getText().toString();
			if (TextUtils.isEmpty(bank_province_name)) {
				Toast.makeText(getApplicationContext(), "请先选择省/直辖市", Toast.LENGTH_SHORT).show();
			} else {
				Intent city_intent = new Intent(this, RewardCityListActivity.class);
				city_intent.putExtra("city_id", bank_city_id);
				city_intent.putExtra("province_id", bank_province_id);
				startActivityForResult(city_intent, BANK_CITY);
			}
			break;
		case R.id.bank_branch_name:
			// The branch list needs the bank, province and city ids. It opens only after a bank
			// and a city are shown, and a city can only be chosen after a province.
			String bank_brand_name = bank_brand_nameButton.getText().toString();
			if (TextUtils.isEmpty(bank_brand_name)) {
				Toast.makeText(getApplicationContext(), "请先选择发卡银行", Toast.LENGTH_SHORT).show();
			} else {
				String bank_city_name = bank_city_nameButton.getText().toString();
				if (TextUtils.isEmpty(bank_city_name)) {
					Toast.makeText(getApplicationContext(), "请先选择市/区", Toast.LENGTH_SHORT).show();
				} else {
					Intent branch_intent = new Intent(this, BankBranchListActivity.class);
					branch_intent.putExtra("brand_id", bank_brand_id);
					branch_intent.putExtra("province_id", bank_province_id);
					branch_intent.putExtra("city_id", bank_city_id);
					branch_intent.putExtra("branch_id", bank_branch_id);
					startActivityForResult(branch_intent, BANK_BRANCH);
				}
			}
			break;
		}
	}

	private void getAccountInfo() {
		// The load result arrives in the handler as code 0 and is applied by initData, which
		// dismisses this dialog first.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在获取数据...");
		progressDialog.show();
		GetAccountInfoAsyncTask getAccountInfoAsyncTask = new GetAccountInfoAsyncTask(handler, account_id);
		getAccountInfoAsyncTask.execute();
	}

}
