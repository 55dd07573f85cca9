/*
 * Collects a phone number and SMS verification code as the first step of four flows chosen by the
 * action-type extra: registration, forgotten password, password change and rebinding the phone.
 * Button and keyboard listeners validate the input and start background tasks that are given this
 * activity's handler. The handler turns their result codes into toasts, a one-second resend
 * countdown, navigation or finishing. Register, modify-password and forget-password continue in
 * Register2Activity with the phone and a secret code. Rebind ends here by saving the new mobile as
 * the stored username. A RESULT_OK from the next step is passed back up and closes this screen.
 */
package com.elnetro.hunt.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.task.CheckVerificationCodeTask;
import com.elnetro.hunt.activity.account.task.GetVerificationCodeTask;
import com.elnetro.hunt.activity.account.task.UserInfoTask;
import com.elnetro.hunt.activity.my.task.BindMobileTask;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.util.CheckEnter;

public class Register1Activity extends BaseActivity {

    /**
     * Register2Activity defines the same key and action strings, so actionType can be forwarded to
     * it unchanged.
     */
    public static final String INTENT_ACTION_TYPE = "intentActionType";
    public static final String ACTION_TYPE_REGISTER = "actionTypeRegister";
    public static final String ACTION_TYPE_FORGET_PASSWORD = "actionTypeForgetPassword";
    public static final String ACTION_TYPE_MODIFY_PASSWORD = "actionTypeModifyPassword";
    public static final String ACTION_TYPE_REBIND = "actionTypeRebind";

    /**
     * Request code for Register2Activity; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int REQUEST_REGISTER2 = 1;

    /**
     * Message code for countdown ticks, distinct from the 1, 2, 3, 4 and -10 result codes the
     * handler also receives.
     */
    private static final int MESSAGE_INTERVAL = 10;

    /**
     * Null when the extra is missing. Every comparison calls equals on a constant, so null takes
     * the default branches: the register title and verification type "3".
     */
    private String actionType;

    private EditText etPhone;
    private EditText etVerificationCode;
    private Button btnSendAgain;

    /**
     * Seconds left before another code can be requested. It counts down from 60 and is set back to
     * 60 at zero, so the next send starts a full countdown.
     */
    private Integer sendVerificationCodeTime = 60;

    /**
     * Set from the phone field by checkEnter and getVerificationCode; toRegister2Activity forwards
     * this value, not the field's current text.
     */
    private String phone;

    /**
     * The task fields are kept only so onDestroy can cancel whatever is still running.
     */
    private CheckVerificationCodeTask checkVerificationCodeTask;
    private GetVerificationCodeTask getVerificationCodeTask;
    private UserInfoTask userInfoTask;
    private BindMobileTask bindMobileTask;
    /**
     * Runs on the main thread and receives both task results and its own countdown ticks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once finishing has begun, every message is dropped, so a pending tick stops
            // rescheduling and no toast or navigation reaches a closing screen.
            if (!isFinishing()) {
                switch (msg.what) {
                // The code was sent. The first tick is posted at once, so the resend button is
                // disabled immediately rather than after a second.
                case 1:
                    closeProgress();
                    showToast("发送验证码成功，请注意查收");
                    handler.sendEmptyMessage(MESSAGE_INTERVAL);
                    break;

                // Example: the first tick turns 60 into 59, shows "59秒后再取" and schedules the next
                // tick after 1000 ms. After 60 ticks the value is 0, the label becomes "重新发送", the
                // button is re-enabled and the counter returns to 60.
                case MESSAGE_INTERVAL:
                    sendVerificationCodeTime = sendVerificationCodeTime - 1;
                    btnSendAgain.setText(String.valueOf(sendVerificationCodeTime) + "秒后再取");
                    if (sendVerificationCodeTime < 1) {
                        btnSendAgain.setText("重新发送");
                        btnSendAgain.setEnabled(true);
                        btnSendAgain.setBackgroundResource(R.drawable.common_main_blue_btn_selector);
                        sendVerificationCodeTime = 60;
                    } else {
                        handler.sendEmptyMessageDelayed(MESSAGE_INTERVAL, 1000);
                        btnSendAgain.setEnabled(false);
                        btnSendAgain.setBackgroundResource(R.drawable.common_gray_btn);
                    }
                    break;

                // msg.obj holds the secret code that Register2Activity receives instead of the
                // typed verification code.
                case 2:
                    closeProgress();
                    toRegister2Activity(msg.obj.toString());
                    break;

                // Chains a UserInfoTask on this same handler, so its outcome comes back here as
                // another message.
                case 3:
                    userInfoTask = new UserInfoTask(Register1Activity.this, handler, true);
                    userInfoTask.execute();
                    break;

                // Success of the rebind chain: the new mobile is stored as the username before
                // RESULT_OK is returned.
                case 4:
                    closeProgress();
                    saveUsernameJson();
                    closeProgress();
                    showToast("修改成功");
                    setResult(RESULT_OK);
                    finish();
                    break;

                // Failure: msg.obj carries the text shown to the user.
                case -10:
                    closeProgress();
                    showToast(msg.obj.toString());
                    break;

                default:
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register1);

        actionType = getIntent().getStringExtra(INTENT_ACTION_TYPE);

        initView();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt a running task; results already posted are dropped by the
        // isFinishing guard.
        if (checkVerificationCodeTask != null && !checkVerificationCodeTask.isCancelled()) {
            checkVerificationCodeTask.cancel(true);
        }
        if (getVerificationCodeTask != null && !getVerificationCodeTask.isCancelled()) {
            getVerificationCodeTask.cancel(true);
        }
        if (userInfoTask != null && !userInfoTask.isCancelled()) {
            userInfoTask.cancel(true);
        }
        if (bindMobileTask != null && !bindMobileTask.isCancelled()) {
            bindMobileTask.cancel(true);
        }
        super.onDestroy();
    }

    private void initView() {
        String titleText = "";
        if (ACTION_TYPE_FORGET_PASSWORD.equals(actionType)) {
            titleText = "忘记密码";
        } else if (ACTION_TYPE_MODIFY_PASSWORD.equals(actionType)) {
            titleText = "修改密码";
        } else if (ACTION_TYPE_REBIND.equals(actionType)) {
            titleText = "编辑手机";
        } else {
            titleText = "注册";
        }
        initTitleView(true, false, titleText);
        etPhone = (EditText) findViewById(R.id.et_register1_phone);
        btnSendAgain = (Button) findViewById(R.id.btn_register1_send_again);
        btnSendAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Analytics events are recorded only in the registration flow; the literal equals
                // ACTION_TYPE_REGISTER.
                if ("actionTypeRegister".equals(actionType)) {
                    StatService.onEvent(Register1Activity.this, "reg_passcode_5.0", "注册_获取验证码", 1);
                }
                getVerificationCode();
            }
        });

        etVerificationCode = (EditText) findViewById(R.id.et_register1_verification_code);
        // The keyboard's Done action submits exactly like the commit button; returning false for
        // other actions keeps their default handling.
        etVerificationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkEnter();
                    return true;
                }
                return false;
            };
        });

        findViewById(R.id.btn_register1_commit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkEnter();
            }
        });

        findViewById(R.id.tv_register1_sbd).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("actionTypeRegister".equals(actionType)) {
                    StatService.onEvent(Register1Activity.this, "reg_contactus_5.0", "注册_获取不到验证码", 1);
                }
                showSbdDialog();
            }
        });
    }

    /**
     * Stops at the first failing check, in order: phone present, phone format valid, code present.
     * Rebind binds the phone directly. Forget-password skips the server check and passes the typed
     * code to Register2Activity as its secret code. The other flows verify the code on the server
     * behind a progress dialog, which the handler closes.
     */
    private void checkEnter() {
        phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号");
        } else if (!CheckEnter.checkMobile(phone)) {
            showToast("请填写正确有效的手机号");
        } else {
            String verificationCode = etVerificationCode.getText().toString();
            if (TextUtils.isEmpty(verificationCode)) {
                showToast("请填写验证码");
            } else {
                if (ACTION_TYPE_REBIND.equals(actionType)) {
                    showProgressDialog();
                    bindMobile(phone, verificationCode);
                } else {
                    if (ACTION_TYPE_FORGET_PASSWORD.equals(actionType)) {
                        toRegister2Activity(verificationCode);
                    } else {
                        showProgressDialog();
                        checkVerificationCode(verificationCode);
                    }
                }
            }
        }
    }

    /**
     * Description:验证验证码 是否正确
     */
    private void checkVerificationCode(String verificationCode) {
        // Register maps to "1", rebind to "2" and everything else to "3". checkEnter never sends
        // rebind here, because it binds directly.
        String type = "";
        if (ACTION_TYPE_REGISTER.equals(actionType)) {
            type = "1";
        } else if (ACTION_TYPE_REBIND.equals(actionType)) {
            type = "2";
        } else if (ACTION_TYPE_FORGET_PASSWORD.equals(actionType)) {
            type = "3";
        } else {
            type = "3";
        }
        checkVerificationCodeTask = new CheckVerificationCodeTask(this, handler, phone, verificationCode, type);
        checkVerificationCodeTask.execute();
    }

    /**
     * Description:绑定手机
     */
    private void bindMobile(String phone, String verificationCode) {
        bindMobileTask = new BindMobileTask(this, handler, phone, verificationCode);
        bindMobileTask.execute();
    }

    /**
     * Description:发送手机验证码
     */
    private void getVerificationCode() {
        // Uses the same phone checks as checkEnter. The progress dialog shown here is closed by
        // the handler on code 1 or -10.
        phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号");
        } else if (!CheckEnter.checkMobile(phone)) {
            showToast("请填写正确有效的手机号");
        } else {
            showProgressDialog();
            String type = "";
            // Same type mapping as checkVerificationCode, so a code requested under one type is
            // checked under the same type.
            if (ACTION_TYPE_REGISTER.equals(actionType)) {
                type = "1";
            } else if (ACTION_TYPE_REBIND.equals(actionType)) {
                type = "2";
            } else {
                type = "3";
            }
            getVerificationCodeTask = new GetVerificationCodeTask(this, handler, phone, type);
            getVerificationCodeTask.execute();
        }
    }

    /**
     * Informational dialog only; its single button just dismisses it.
     */
    private void showSbdDialog() {
        new AlertDialog.Builder(this, R.style.Dialog_Theme).setTitle("提示")
                .setMessage("你可以联系客服来获取验证码\nQQ群：123456789\n电话：010-00000000")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Started for a result so that success in the second step can close this screen as well.
     */
    private void toRegister2Activity(String secretCode) {
        Intent intent = new Intent(this, Register2Activity.class);
        intent.putExtra(Register2Activity.INTENT_PHONE, phone);
        intent.putExtra(Register2Activity.INTENT_SECRET_CODE, secretCode);
        intent.putExtra(Register2Activity.INTENT_ACTION_TYPE, actionType);
        startActivityForResult(intent, REQUEST_REGISTER2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only success is propagated. Backing out of Register2Activity leaves this screen open so
        // the user can try again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_REGISTER2) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The old username is reset before the mobile from getUser_2 is written. commit writes the
     * preferences synchronously.
     */
    private void saveUsernameJson() {
        HuntApplication.getInstance().resetUsername();
        HuntApplication
                .getInstance()
                .sharedPreferences
                .edit()
                .putString("username", HuntApplication.getInstance().getUser_2().getMobile())
                .commit();
    }
}
