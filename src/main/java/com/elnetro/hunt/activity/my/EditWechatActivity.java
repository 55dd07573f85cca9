/*
 * Lets the user change the WeChat id on their profile, starting from the current user's saved
 * value. Both the keyboard's Done action and the commit button call checkEnter. A non-blank entry
 * runs UpdateWechatTask, whose reply starts UserInfoTask on the same handler, and the screen then
 * returns RESULT_OK. Both task fields exist so onDestroy can cancel them.
 */
package com.elnetro.hunt.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.task.UserInfoTask;
import com.elnetro.hunt.activity.my.task.UpdateWechatTask;
import com.elnetro.hunt.application.HuntApplication;

public class EditWechatActivity extends BaseActivity {

	private UpdateWechatTask updateWechatTask;
	private UserInfoTask userInfoTask;
	private EditText etInput;
	/**
	 * Code -10 closes progress and shows msg.obj as a toast, leaving the input open for
	 * correction. Code 4 shows the success toast, sets RESULT_OK and finishes.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// A finishing activity ignores the message and clears the handler's queue, so late
			// task replies do nothing.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
			} else {
				switch (msg.what) {
				case -10:
					closeProgress();
					showToast(msg.obj.toString());
					break;
				case 1:
					// WeChat id updated, reload the user info
					userInfoTask = new UserInfoTask(EditWechatActivity.this, this, true);
					userInfoTask.execute();
					break;
				case 4:
					closeProgress();
					showToast("修改成功");
					setResult(RESULT_OK);
					finish();
					break;
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_wechat);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		if (updateWechatTask != null && !updateWechatTask.isCancelled()) {
			updateWechatTask.cancel(true);
		}
		if (userInfoTask != null && !userInfoTask.isCancelled()) {
			userInfoTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private void initView() {
		initTitleView(true, false, "编辑微信");
		etInput = (EditText) findViewById(R.id.et_edit_wechat_input);
		etInput.setText(HuntApplication.getInstance().getUser_2().getWechat());
		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean done = false;
				// Only Done is handled here and reported as consumed with true. Any other action
				// returns false and keeps the default IME handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					checkEnter();
					done = true;
				} else {
					done = false;
				}
				return done;
			}
		});
		findViewById(R.id.btn_edit_wechat_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkEnter();
			}
		});
	}
	
	private void checkEnter() {
		String wechat = etInput.getText().toString();
		// The check trims, but the submitted value does not. "  " only shows a toast, while " abc
		// " is sent with its spaces.
		if (TextUtils.isEmpty(wechat.trim())) {
			showToast("请填写微信号");
		} else {
			showProgressDialog();
			updateWechatTask = new UpdateWechatTask(this, handler, wechat);
			updateWechatTask.execute();
		}
	}
	

}
