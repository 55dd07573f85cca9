/*
 * Collects a written reason and submits a recommendation for the position and resume ids taken
 * from the launching intent. recommendOnClick refuses empty text, hides the keyboard and calls
 * recommend. recommend shows a progress dialog and starts HRecommendAsyncTask with the handler.
 * The handler closes the dialog, then either toasts success and finishes or toasts the returned
 * error.
 */
package com.elnetro.hunt.ui.position;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.position.task.HRecommendAsyncTask;

public class RecommendResonActivity extends BaseActivity {

	private String positionid;
	private String resumeid;
	private EditText inputEdit;
	private ProgressDialog progressDialog;
	private String hint = "请输入推荐理由，不少于30个字\r\n例如：\r\n1.好选人状态\r\n2.推荐人意向\r\n3.推荐人年薪";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_reson_ui);

		positionid = getIntent().getStringExtra("positionid");
		resumeid = getIntent().getStringExtra("resumeid");
		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("推荐理由");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		inputEdit = (EditText) findViewById(R.id.edittext);

		inputEdit.setHint(hint);
	}

	/**
	 * Only an empty comment is refused, with an error on the input; any non-empty text is
	 * submitted.
	 */
	public void recommendOnClick(View view) {
		String comment = inputEdit.getText().toString();
		if(TextUtils.isEmpty(comment)){
			inputEdit.setError("请输入推荐理由");
		}else{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			recommend(comment);
		}
	}

	/**
	 * On code 0, the success toast is followed by finish; on code 1, the obj text is toasted and
	 * the screen stays open so the user can try again.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "推荐成功",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * 推荐
	 * 
	 */
	private void recommend(String comment) {

		// This dialog keeps the default cancelable setting, so a back press can hide it while the
		// task keeps running.
		progressDialog = new ProgressDialog(RecommendResonActivity.this,
				R.style.Dialog_Theme);
		progressDialog.setMessage("请稍等...");
		progressDialog.show();
		HRecommendAsyncTask task = new HRecommendAsyncTask(handler,
				positionid, resumeid, comment);
		task.execute();
	}

	private void recommendResult() {
	}
}
