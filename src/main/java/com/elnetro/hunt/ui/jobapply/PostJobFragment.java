/*
 * Runs the company registration form: a button click checks the fields in order and, if all pass,
 * shows a progress dialog and starts BRegisterAsyncTask with this fragment's handler. The task
 * answers through that handler. A message with what 0 means success, and a confirm dialog clears
 * the form and returns to the HomeActivity menu. A message with what 1 carries a String in obj,
 * which is shown as a toast. The progressDialog field is shared between postJob, the handler and
 * onDestroyView. initView must fill the EditText fields before the click listener reads them.
 */
package com.elnetro.hunt.ui.jobapply;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.HomeActivity;
import com.elnetro.hunt.ui.jobapply.task.BRegisterAsyncTask;
import com.elnetro.hunt.utils.MyPatternUtil;

public class PostJobFragment extends Fragment {
	/**
	 * Replaced by a new dialog on each submission in postJob; either the handler or onDestroyView
	 * closes it.
	 */
	private ProgressDialog progressDialog;

	private EditText usernameEditText;
	private EditText passwordEditText;
	private EditText repasswordEditText;
	private EditText companyEditText;
	private EditText nameEditText;
	private EditText mobileEditText;
	private EditText emailEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained so the instance, including handler, survives a configuration change while the
		// registration task is still running.
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog belongs to the activity that is going away; closing it here keeps the handler
		// from dismissing it later on a window that is no longer attached.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Created when the fragment is constructed, so it is bound to that thread's looper and the
	 * background task's messages are handled there. It expects what 0 for success, or what 1 with
	 * a String in obj; other values only close the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the visibility check, so the spinner goes away even
			// when the result is not shown.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// If the fragment is not visible, the result is dropped: no success dialog appears and
			// the fields keep their text.
			if (!isVisible()) {
				return;
			}
			switch (msg.what) {
			case 0:
				new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
						R.style.Dialog_Theme)).setTitle("提示")
						.setMessage("恭喜您注册成功，请登录人人猎头完善您的企业信息，免费发布职位")
						.setCancelable(false)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Clears every field so that a later registration starts
										// from an empty form.
										usernameEditText.setText(null);
										passwordEditText.setText(null);
										repasswordEditText.setText(null);
										companyEditText.setText(null);
										nameEditText.setText(null);
										mobileEditText.setText(null);
										emailEditText.setText(null);
										
										// Only a HomeActivity host gets its menu opened; any other
										// host just stays on this screen.
										if (getActivity() instanceof HomeActivity) {
											HomeActivity home = (HomeActivity) getActivity();
											home.showMenu();
										}
									}
								}).show();
				break;
			case 1:
				// msg.obj must be a String here; it is either the server's message or the task's
				// fixed network-error text.
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout is not attached yet; the fragment manager adds
		// the returned view.
		View view = inflater.inflate(R.layout.post_job_ui, null);
		TextView textView = (TextView) view.findViewById(R.id.title);
		textView.setText("企业注册申请");
		View backView = view.findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof HomeActivity) {
					HomeActivity home = (HomeActivity) getActivity();
					home.showMenu();
				}
			}
		});
		Button rightButton = (Button) view.findViewById(R.id.rightButton);
		rightButton.setText("操作说明");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PublishingProcessActivity.class);
				startActivity(intent);
			}
		});

		// Must run before the submit listener below can fire, because that listener reads the
		// EditText fields this call assigns.
		initView(view);

		Button postJobButton = (Button) view.findViewById(R.id.post_job_button);
		postJobButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each check shows one toast and returns, so only the first failure is reported.
				// For example, with both username and password empty, only the username prompt
				// appears.
				String username = usernameEditText.getText().toString();
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String password = passwordEditText.getText().toString();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String repassword = repasswordEditText.getText().toString();
				// An exact string comparison; password is already known to be non-empty, so an
				// empty confirm field fails here. The confirm value is never sent.
				if (!password.equals(repassword)) {
					Toast.makeText(getActivity(), "密码和确认密码不一致",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String company = companyEditText.getText().toString();
				if (TextUtils.isEmpty(company)) {
					Toast.makeText(getActivity(), "请输入公司名称",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String name = nameEditText.getText().toString();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(getActivity(), "请输入联系人姓名",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String mobile = mobileEditText.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(getActivity(), "请输入联系电话",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String email = emailEditText.getText().toString();
				if (TextUtils.isEmpty(email)) {
					Toast.makeText(getActivity(), "请输入邮箱地址",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!MyPatternUtil.isEmail(email)) {
					Toast.makeText(getActivity(), "邮箱地址格式不对",
							Toast.LENGTH_SHORT).show();
					return;
			    }
				
				// Email is passed before mobile, matching the parameter order of postJob and
				// BRegisterAsyncTask.
				postJob(username, password, company, name, email, mobile);
			}
		});

		return view;
	}

	private void initView(View view) {
		usernameEditText = (EditText) view.findViewById(R.id.username);
		passwordEditText = (EditText) view.findViewById(R.id.password);
		repasswordEditText = (EditText) view.findViewById(R.id.repassword);
		companyEditText = (EditText) view.findViewById(R.id.company);
		nameEditText = (EditText) view.findViewById(R.id.name);
		mobileEditText = (EditText) view.findViewById(R.id.mobile);
		emailEditText = (EditText) view.findViewById(R.id.email);
	}

	private void postJob(String username, String password, String company,
			String name, String email, String mobile) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("申请中...");
		progressDialog.show();

		// The task gets the handler rather than the fragment and reports back only by sending it a
		// message.
		BRegisterAsyncTask task = new BRegisterAsyncTask(handler, username,
				password, company, name, email, mobile);
		task.execute();
	}
}
