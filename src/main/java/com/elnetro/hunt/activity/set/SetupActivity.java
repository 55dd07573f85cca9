package com.elnetro.hunt.activity.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.MainActivity;
import com.elnetro.hunt.activity.account.Register1Activity;
import com.elnetro.hunt.activity.set.task.CheckUpdateAsyncTask;
import com.elnetro.hunt.activity.set.task.FeedbackAsyncTask;
import com.elnetro.hunt.activity.set.task.PushSwitchAsyncTask;
import com.elnetro.hunt.application.HuntApplication;

import java.util.Map;

/**
 * 设置：推送开关、意见反馈、检查更新、修改密码、关于、退出登录
 */
public class SetupActivity extends BaseActivity {

	private CheckBox pushCheckBox;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			closeProgress();
			switch (msg.what) {
			case 0:
				showToast("感谢您的反馈");
				break;
			case -1:
			case 1001:
			case 1002:
				showToast((String) msg.obj);
				break;
			case 1000:
				showUpdateDialog((Map<String, Object>) msg.obj);
				break;
			case 1004:
				showToast(pushCheckBox.isChecked() ? "已开启推送" : "已关闭推送");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_layout);
		initTitleView(true, false, "设置");
		((TextView) findViewById(R.id.version_info)).setText("当前版本 " + HuntApplication.getInstance().getVersion());
		pushCheckBox = (CheckBox) findViewById(R.id.check_box_resume);
		pushCheckBox.setChecked(HuntApplication.getInstance().sharedPreferences.getInt("hunt_push_switch", 1) == 1);
		pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				new PushSwitchAsyncTask(isChecked ? 1 : 0, handler).execute();
			}
		});
	}

	public void onFeedbackClick(View v) {
		final View layout = getLayoutInflater().inflate(R.layout.feedback_ui, null);
		new AlertDialog.Builder(this).setTitle("意见反馈").setView(layout)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String comment = ((EditText) layout.findViewById(R.id.feedback_edit)).getText().toString().trim();
						if (TextUtils.isEmpty(comment)) {
							showToast("请输入反馈内容");
							return;
						}
						showProgressDialog();
						new FeedbackAsyncTask(SetupActivity.this, handler, comment).execute();
					}
				}).setNegativeButton("取消", null).show();
	}

	public void onCheckUpdateClick(View v) {
		new CheckUpdateAsyncTask(this, handler).run();
	}

	public void onModifyPasswordClick(View v) {
		Intent intent = new Intent(this, Register1Activity.class);
		intent.putExtra(Register1Activity.INTENT_ACTION_TYPE, Register1Activity.ACTION_TYPE_MODIFY_PASSWORD);
		startActivity(intent);
	}

	public void onAboutClick(View v) {
		new AlertDialog.Builder(this).setView(getLayoutInflater().inflate(R.layout.about_layout, null))
				.setPositiveButton("确定", null).show();
	}

	public void onLogoutClick(View v) {
		HuntApplication.getInstance().exitAccount();
		// 回到启动页，未登录时由它进入欢迎页
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	private void showUpdateDialog(final Map<String, Object> data) {
		new AlertDialog.Builder(this).setTitle("发现新版本 " + data.get("version"))
				.setMessage((String) data.get("update_info"))
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) data.get("download_url"))));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
