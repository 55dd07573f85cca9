/*
 * Collects company, position and industry for a hunter-verification request and submits them with
 * HunterVerifyTask. The company field starts from the user returned by
 * HuntApplication.getUser_2(), and the industry label from that user's hunt info when it can be
 * read. Position and industry are picked on separate screens opened for a result, and each
 * returned name replaces its label. On success code 1 it sets RESULT_OK and finishes, which lets
 * HunterVerifyActivity close as well.
 */
package com.elnetro.hunt.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.SelectExpertIndustryActivity;
import com.elnetro.hunt.activity.account.SelectPositionActivity;
import com.elnetro.hunt.activity.find.task.HunterVerifyTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.User;

/**
 * 猎头认证2
 * 
 */
public class HunterVerifyActivity2 extends BaseActivity {
	private static final int REQUEST_SELECT_EXPERT_INDUSTRY = 2;
	private static final int REQUEST_SELECT_POSITION = 3;
	/** 公司 */
	private EditText companyEdit;
	/** 职位 */
	private TextView positionTv;
	/** 行业 */
	private TextView industryTv;
	/** 认证 */
	private HunterVerifyTask hunterVerifyTask;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages arriving while finishing are dropped and the queue is cleared.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}
			// The progress dialog is closed before the switch, so it also goes away for codes that
			// have no case.
			closeProgress();
			switch (msg.what) {
			case -10:
				showToast(msg.obj.toString());
				break;
			case 1:
				showToast("你的申请已提交，我们工作人员会尽快联系你");
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h_verify_layout);

		initView();
	}

	@Override
	protected void onDestroy() {
		if (hunterVerifyTask != null && !hunterVerifyTask.isCancelled()) {
			hunterVerifyTask.cancel(true);
		}
		super.onDestroy();
	}

	private void initView() {
		initTitleView(true, false, "猎头认证");

		companyEdit = (EditText) findViewById(R.id.company);
		positionTv = (TextView) findViewById(R.id.position);
		industryTv = (TextView) findViewById(R.id.industry);

		User user = HuntApplication.getInstance().getUser_2();
		companyEdit.setText(user.getCompany());
		// Any exception while reading hunt info is ignored, and the industry label keeps its
		// layout text.
		try {
			industryTv.setText(user.getHuntInfo().getExpert_industry_names());
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored so both labels keep their current text; data is only read
		// after this check.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_SELECT_EXPERT_INDUSTRY:
			String mExpertIndustryNames = data
					.getStringExtra("INTENT_SELECTED_INDUSTRY");
			industryTv.setText(mExpertIndustryNames);
			break;

		case REQUEST_SELECT_POSITION:
			String name = data.getStringExtra("intentSelectedPosition");
			positionTv.setText(name);
			break;
		}
	}

	public void onClickPosition(View view) {
		Intent intent = new Intent(this, SelectPositionActivity.class);
		// The current label text is sent under the same key that the result is read back from.
		intent.putExtra("intentSelectedPosition", positionTv.getText().toString());
		startActivityForResult(intent, REQUEST_SELECT_POSITION);
	}

	public void onClickIndustry(View view) {
		Intent intent = new Intent(this, SelectExpertIndustryActivity.class);
		intent.putExtra("INTENT_SELECTED_INDUSTRY", industryTv.getText().toString());
		intent.putExtra("needBack", true);
		startActivityForResult(intent, REQUEST_SELECT_EXPERT_INDUSTRY);
	}

	/**
	 * Fields are checked in order company, position, industry, and the first empty one stops the
	 * submit with its own toast. Text is not trimmed, so a company of only spaces passes. Only
	 * when all three are non-empty does the progress dialog appear and the task start.
	 */
	public void onClickVerify(View view) {
		String company = companyEdit.getText().toString();
		if (TextUtils.isEmpty(company)) {
			showToast("请输入公司名称");
			return;
		}

		String position = positionTv.getText().toString();
		if (TextUtils.isEmpty(position)) {
			showToast("请选择职位");
			return;
		}

		String industry = industryTv.getText().toString();
		if (TextUtils.isEmpty(industry)) {
			showToast("请选择行业");
			return;
		}

		// The dialog shown here is closed by the handler on whatever message the task sends back.
		showProgressDialog();
		hunterVerifyTask = new HunterVerifyTask(this, handler, company, position,
				industry);
		hunterVerifyTask.execute();
	}
}
