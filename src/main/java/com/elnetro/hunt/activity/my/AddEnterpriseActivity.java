/*
 * Lets the user add a company to the list of successful partners. The entered name is checked
 * against the list the caller passed in the Intent, then AddEnterpriseTask runs and its result
 * arrives on the handler. On success the new Company is returned to the caller under
 * INTENT_COMPANY with RESULT_OK and the screen closes; an error message is shown as a toast
 * instead. The commit button and the title-bar save text both go through the same validation.
 */
package com.elnetro.hunt.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.my.task.AddEnterpriseTask;
import com.elnetro.hunt.entity.Company;

import java.util.ArrayList;

/**
 * 添加成功合作公司
 */
public class AddEnterpriseActivity extends BaseActivity {

	/**
	 * 成功合作公司列表
	 */
	public static final String INTENT_COMPANY_LIST = "intentCompanyList";
	/**
	 * 新添的公司
	 */
	public static final String INTENT_COMPANY = "intentCompany";

	private EditText etCompanyName;
	private EditText etPositionName;
	private AddEnterpriseTask addEnterpriseTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_enterprise);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancels an add request still in flight so it does not outlive the activity.
		if (addEnterpriseTask != null && !addEnterpriseTask.isCancelled()) {
			addEnterpriseTask.cancel(true);
		}
		super.onDestroy();
	}

	private void initView() {
		initTitleViewByText(true, true, "添加成功案例");
		etCompanyName = (EditText) findViewById(R.id.et_add_enterprise_name);
		etPositionName = (EditText) findViewById(R.id.et_add_enterprise_position_name);

		findViewById(R.id.btn_add_enterprise_commit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkEnter();
					}
				});
	}

	@Override
	protected void initTitleViewByText(Boolean isShowLeftImageButton,
			Boolean isShowRightTextView, String titleText) {
		super.initTitleViewByText(isShowLeftImageButton, isShowRightTextView,
				titleText);
		tvRightText.setText("保存");
	}

	@Override
	protected void onRightTitleTextViewClick() {
		checkEnter();
	}

	/**
	 * The company name is trimmed before the empty and duplicate checks, so " ABC " matches an
	 * existing "ABC"; the position name is sent untrimmed and may be empty.
	 */
	private void checkEnter() {
		String companyName = etCompanyName.getText().toString().trim();
		if (TextUtils.isEmpty(companyName)) {
			showToast("请输入成功合作的企业");
		} else if (isEnterpriseRepeat(companyName)) {
			showToast("该企业名称已存在");
		} else {
			showProgressDialog();
			addEnterprise(companyName, etPositionName.getText().toString());
		}
	}

	/**
	 * Reads the list from the Intent on every call and compares names with exact, case-sensitive
	 * equals; the caller is expected to supply INTENT_COMPANY_LIST.
	 */
	private Boolean isEnterpriseRepeat(String companyName) {
		ArrayList<Company> companies = (ArrayList<Company>) getIntent()
				.getSerializableExtra(INTENT_COMPANY_LIST);
		for (Company company : companies) {
			if (company.getName().equals(companyName)) {
				return true;
			}
		}
		return false;
	}

	private void addEnterprise(String companyName, String positionName) {
		addEnterpriseTask = new AddEnterpriseTask(this, handler, companyName,
				positionName);
		addEnterpriseTask.execute();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, pending messages are dropped instead of touching the
			// UI.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {
				// The progress dialog is closed for every message, including codes not handled
				// below.
				closeProgress();
				switch (msg.what) {
				case -3:
					showToast(msg.obj.toString());
					break;
				case 4:
					showToast("添加成功");
					Intent data = new Intent();
					// The Company built by the task is handed back to the caller, which can append
					// it without reloading.
					data.putExtra(INTENT_COMPANY, (Company) msg.obj);
					setResult(RESULT_OK, data);
					finish();
					break;
				}
			}
		}
	};
}
