/*
 * Lets the user replace the account mobile number in two steps: getVerifyCode validates the number
 * and starts GetVerifycodeAsyncTask, then registerOnClick validates the number and code and starts
 * BindMobileAsyncTask. Both tasks reply to the same handler, which first closes the current
 * progress dialog and then branches on what. Code 0 starts a one-second countdown on the
 * verify-code button, driven by delayed what-10 messages and the times field. Code 6 stores the
 * new number in Constants.UserInfo and the "hunt" preferences and closes the screen, and codes 1
 * and 7 toast the String in obj.
 */
package com.elnetro.hunt.ui.acount;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.acount.task.BindMobileAsyncTask;
import com.elnetro.hunt.ui.acount.task.GetVerifycodeAsyncTask;
import com.elnetro.hunt.utils.MyPatternUtil;

/**
 * 绑定手机号码
 */
public class BindMobileActivity extends BaseActivity {
    private EditText mobileEditText;
    private EditText verifycodeEditText;
    private Button getVerifyCodeButton;
    private ProgressDialog progressDialog;
    /**
     * Seconds left in the verify-code countdown. It is reset to 60 before each code request and
     * again when the countdown runs out.
     */
    private int times = 60;
    /**
     * Opened on the "hunt" file with mode 0, which is Context.MODE_PRIVATE; written only when a
     * bind succeeds.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_bind_ui);
        sharedPreferences=getSharedPreferences("hunt", 0);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("更换手机号码");

        View backView = findViewById(R.id.backLayout);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setText("绑定");
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                registerOnClick();
            }
        });
        TextView textView = (TextView) findViewById(R.id.bind_mobile);
        textView.setText("当前手机号码：" + Constants.UserInfo.mobile);

        mobileEditText = (EditText) findViewById(R.id.mobile);
        verifycodeEditText = (EditText) findViewById(R.id.verifycode);
        getVerifyCodeButton = (Button) findViewById(R.id.getVerifyCodeButton);
    }

    /**
     * Runs the same two number checks as registerOnClick, so a code is only requested for a number
     * that passes MyPatternUtil.isMobileNO. The View argument is not used.
     */
    public void getVerifyCode(View v) {
        String mobile = mobileEditText.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            mobileEditText.setError("请输入手机号码");
            mobileEditText.requestFocus();
            return;
        }
        if (!MyPatternUtil.isMobileNO(mobile)) {
            mobileEditText.setError("请输入正确的手机号码");
            mobileEditText.requestFocus();
            return;
        }
        progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("获取验证码...");
        progressDialog.show();
        // Reset here so the countdown started by the reply begins from 60.
        times=60;
        GetVerifycodeAsyncTask task = new GetVerifycodeAsyncTask(this.handler, mobile, 2);
        task.execute();
    }
    
    /**
     * Despite its name, this submits the binding. The verify code is only checked for emptiness
     * here; the number gets the same checks as in getVerifyCode.
     */
    public void registerOnClick() {
        String mobile = mobileEditText.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            mobileEditText.setError("请输入手机号码");
            mobileEditText.requestFocus();
            return;
        }
        if (!MyPatternUtil.isMobileNO(mobile)) {
            mobileEditText.setError("请输入正确的手机号码");
            mobileEditText.requestFocus();
            return;
        }
        String verifycode = verifycodeEditText.getText().toString();
        if (TextUtils.isEmpty(verifycode)) {
            verifycodeEditText.setError("请输入验证码");
            verifycodeEditText.requestFocus();
            return;
        }
        doBindMobileRequest(mobile, verifycode);
    }

    private void doBindMobileRequest(String mobile, String code) {
        // Replaces the earlier dialog reference; the handler only dismisses the dialog this field
        // points to when the reply arrives.
        progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("绑定中，请稍等...");
        progressDialog.show();
        BindMobileAsyncTask task = new BindMobileAsyncTask(handler, mobile, code);
        task.execute();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Returning here also ends the countdown, because once the screen is finishing no
            // further what-10 message is posted.
            if(isFinishing()){
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
            case 0:
                Toast.makeText(BindMobileActivity.this, "验证码已发送至手机", 0).show();
                // The button shows the full 60 but stays enabled until the first what-10 tick, one
                // second later, disables it.
                getVerifyCodeButton.setText("(" + times + "s)获取验证码");
                handler.sendEmptyMessageDelayed(10, 1000);
                break;
            case 1:
                Toast.makeText(BindMobileActivity.this, (String) msg.obj, 0).show();
                break;
            case 6:
                // The number is read back from the field at reply time rather than taken from the
                // request.
                Constants.UserInfo.mobile = mobileEditText.getText().toString();
                // 保存信息
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putString("mobile", Constants.UserInfo.mobile);
                // commit() writes synchronously, so the new number is on disk before the screen
                // finishes.
                editor.commit();

                Toast.makeText(BindMobileActivity.this, "绑定成功", 0).show();

                finish();
                break;
            case 7:
                Toast.makeText(BindMobileActivity.this, (String) msg.obj, 0).show();
                break;
            case 10:
                // 倒计时，每秒一次
                times--;
                // Worked through: starting from 60, the ticks show 59 down to 0. The tick after
                // that reaches -1, restores 60, re-enables the button and posts nothing more, so
                // the countdown lasts about 61 seconds from the reply.
                if (times < 0) {
                    times = 60;
                    getVerifyCodeButton.setText("获取验证码");
                    getVerifyCodeButton.setEnabled(true);
                } else {
                    getVerifyCodeButton.setText("(" + times + "s)获取验证码");
                    getVerifyCodeButton.setEnabled(false);
                    handler.sendEmptyMessageDelayed(10, 1000);
                }

                break;
            }
        };

    };


}
