/*
 * Shows the hunter-verification intro screen and decides whether the user can still submit. On
 * open it runs UserInfoTask with this activity's handler, and the message codes that arrive there
 * drive the screen. The first success ends the loading view and disables the commit button when
 * the verify value of the user from HuntApplication.getUser_2() is "2". A failed first load
 * instead offers a reload that runs the task again. The commit button opens HunterVerifyActivity2
 * with request code 100, and an OK result for that code closes this screen too.
 */
package com.elnetro.hunt.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.task.UserInfoTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.User;

/**
 * 猎头认证1
 * 
 */
public class HunterVerifyActivity extends BaseActivity {
	private TextView tvHint;
	private Button btnCommit;
	/** 首次拉取数据 */
	private Boolean isFirstUserInfo = true;
	/** 更新/加载用户信息 */
	private UserInfoTask userInfoTask;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive once finishing has begun are dropped, and any still queued are
			// cleared, so no view of a closing screen is touched.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}
			switch (msg.what) {
			case -10:
				closeProgress();
				showToast(msg.obj.toString());
				break;
			case -2:
				closeProgress();
				// Only a failure of the first load replaces the page with an error view and a
				// reload button; later failures just show a toast.
				if (isFirstUserInfo) {
					stopLoading(msg.obj.toString(), "重新加载",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startLoading();
									getUserInfo();
								}
							});
				} else {
					showToast(msg.obj.toString());
				}
				break;
			case 1:
				getUserInfo();
				break;
			case 4:
				closeProgress();
				// Clearing the flag here sends every later code 4 to the else branch, which marks
				// the button as already submitted.
				if (isFirstUserInfo) {
					isFirstUserInfo = false;
					stopLoading();
					isCommitVerfiyed();
				} else {
					showToast("提交成功");
					btnCommit.setText("你已提交认证");
					btnCommit.setEnabled(false);
					tvHint.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunter_verify);

		initView();
		startLoading();
		getUserInfo();
	}

	@Override
	protected void onDestroy() {
		// Cancels a task that has not finished so it does not keep working for a destroyed
		// activity.
		if (userInfoTask != null && !userInfoTask.isCancelled()) {
			userInfoTask.cancel(true);
		}
		super.onDestroy();
	}

	private void initView() {
		initTitleView(true, false, "认证介绍");

		tvHint = (TextView) findViewById(R.id.tv_hunter_verfiy_hint);
		btnCommit = (Button) findViewById(R.id.btn_hunter_verfiy_commit);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HunterVerifyActivity.this,
						HunterVerifyActivity2.class);
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从HunterVerifyActivity2提交成功返回后，关闭本页
		if (resultCode == RESULT_OK && requestCode == 100) {
			finish();
		}
	}

	private void isCommitVerfiyed() {
		User user = HuntApplication.getInstance().getUser_2();
		// Comparing from the constant means a null verify value gives false instead of throwing.
		if ("2".equals(user.getHuntInfo().getVerify())) {
			btnCommit.setText("你已提交认证");
			btnCommit.setEnabled(false);
			tvHint.setVisibility(View.VISIBLE);
		}
	}

	private void getUserInfo() {
		// A new task is made on each call and stored in the field, so onDestroy always cancels the
		// latest one.
		userInfoTask = new UserInfoTask(this, handler, true);
		userInfoTask.execute();
	}
}
