/*
 * Second step of the flows started in Register1Activity: it collects a new password twice and acts
 * on it according to the action type. For registration the password goes on to the user-info
 * screen. For password change it is sent as an update. Otherwise it resets the password using the
 * phone and secret code from the first step. Task results return through handler, which closes the
 * progress dialog, shows a toast and returns RESULT_OK on success. A RESULT_OK from the user-info
 * screen is passed back the same way, so the whole chain closes.
 */
package com.elnetro.hunt.activity.account;

import android.content.Intent;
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
import com.elnetro.hunt.activity.account.task.ResetPasswordTask;
import com.elnetro.hunt.activity.account.task.UpdatePasswordTask;
import com.elnetro.hunt.application.HuntApplication;

public class Register2Activity extends BaseActivity {

    /**
     * These strings match Register1Activity's, so its extras are read here unchanged.
     */
    public static final String INTENT_ACTION_TYPE = "intentActionType";
    public static final String ACTION_TYPE_REGISTER = "actionTypeRegister";
    public static final String ACTION_TYPE_FORGET_PASSWORD = "actionTypeForgetPassword";
    public static final String ACTION_TYPE_MODIFY_PASSWORD = "actionTypeModifyPassword";

    public static final String INTENT_SECRET_CODE = "intentSecretCode";
    public static final String INTENT_PHONE = "intentPhone";

    /**
     * Request code for the user-info screen; onActivityResult acts only on results carrying it.
     */
    private static final int REQUEST_ADD_USER_INFO = 1;

    private String actionType;

    private EditText etPassword1;
    private EditText etPassword2;

    private ResetPasswordTask resetPasswordTask;
    private UpdatePasswordTask updatePasswordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register2);

        actionType = getIntent().getStringExtra(INTENT_ACTION_TYPE);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancels running tasks; results already posted are dropped by the handler's isFinishing
        // guard.
        if (updatePasswordTask != null && !updatePasswordTask.isCancelled()) {
            updatePasswordTask.cancel(true);
        }
        if (resetPasswordTask != null && !resetPasswordTask.isCancelled()) {
            resetPasswordTask.cancel(true);
        }
        super.onDestroy();
    }

    private void initView() {
        String titleText = "";
        // Any other value, including null, gets the register title.
        if (ACTION_TYPE_FORGET_PASSWORD.equals(actionType)) {
            titleText = "忘记密码";
        } else if (ACTION_TYPE_MODIFY_PASSWORD.equals(actionType)) {
            titleText = "修改密码";
        } else {
            titleText = "注册";
        }
        initTitleView(true, false, titleText);
        etPassword1 = (EditText) findViewById(R.id.et_register2_password1);
        etPassword2 = (EditText) findViewById(R.id.et_register2_password2);
        // Done on the confirmation field submits like the commit button.
        etPassword2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkEnter();
                    return true;
                }
                return false;
            };
        });

        findViewById(R.id.btn_register2_commit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkEnter();
            }
        });
    }

    /**
     * Checks in order, stopping at the first failure: password present, at least 6 characters,
     * confirmation present, both equal. For example "abc12" fails on length, while "abc123" typed
     * twice passes.
     */
    private void checkEnter() {
        String password1 = etPassword1.getText().toString();
        String password2 = etPassword2.getText().toString();

        if (TextUtils.isEmpty(password1)) {
            showToast("请填写密码");
        } else if (password1.length() < 6) {
            showToast("密码长度不小于6");
        } else if (TextUtils.isEmpty(password2)) {
            showToast("请再次填写密码");
        } else if (!password1.equals(password2)) {
            showToast("两次密码不一致");
        } else {
            // Registration makes no server call here; the password is carried forward to the
            // user-info screen.
            if (ACTION_TYPE_REGISTER.equals(actionType)) {
                toAddUserInfoActivity(password1);
            } else {
                if (ACTION_TYPE_MODIFY_PASSWORD.equals(actionType)) {
                    // 修改密码
                    showProgressDialog();
                    // The old password is the one HuntApplication currently holds, so the user is
                    // not asked to retype it.
                    updatePasswordTask =
                            new UpdatePasswordTask(this, handler, HuntApplication.getInstance().getPassword(),
                                    password1);
                    updatePasswordTask.execute();
                } else {
                    // 重置密码
                    showProgressDialog();
                    // The secret code is either the server-issued code or, for forget-password,
                    // the raw typed code, sent together with the phone from the first step.
                    resetPasswordTask =
                            new ResetPasswordTask(this, handler, getIntent().getStringExtra(INTENT_SECRET_CODE),
                                    getIntent().getStringExtra(INTENT_PHONE), password1);
                    resetPasswordTask.execute();
                }
            }
        }
    }

    private void toAddUserInfoActivity(String password) {
        // 跳转到用户信息界面
        Intent intent = new Intent(Register2Activity.this, EditUserInfoActivity.class);
        // Always marks the next screen as registration, since only that flow reaches here.
        intent.putExtra(INTENT_ACTION_TYPE, ACTION_TYPE_REGISTER);
        intent.putExtra(INTENT_PHONE, getIntent().getStringExtra(INTENT_PHONE));
        intent.putExtra(INTENT_SECRET_CODE, getIntent().getStringExtra(INTENT_SECRET_CODE));
        // The password travels under a literal key that the user-info screen must read under the
        // same name.
        intent.putExtra("intentPassword", password);
        startActivityForResult(intent, REQUEST_ADD_USER_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success is propagated up to Register1Activity, which then finishes too.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_USER_INFO) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Although declared after checkEnter, this field initializer runs at construction, so handler
     * is set before any task is created.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                // Closed for every message, including unhandled codes, before the switch.
                closeProgress();
                switch (msg.what) {
                // Case 1 has no body and falls through to case 2, so both codes count as success.
                case 1:

                case 2:
                    showToast("修改成功");
                    setResult(RESULT_OK);
                    finish();
                    break;

                // msg.obj carries the error text to show.
                case -10:
                    showToast(msg.obj.toString());
                    break;

                default:
                    break;
                }
            }
        }
    };
}
