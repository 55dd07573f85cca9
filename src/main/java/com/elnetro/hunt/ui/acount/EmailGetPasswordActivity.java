/*
 * Starts a password reset by email. The field is prefilled from Constants.UserInfo.email, the
 * submit button logs an analytics event and then validates the address, and a valid address is
 * sent with BindEmailAsyncTask using 2 as its third argument. The task replies through handler,
 * which closes the progress dialog and then either shows a non-cancelable notice whose button
 * closes the screen (what 0) or toasts the String in obj (what 1).
 */
package com.elnetro.hunt.ui.acount;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.acount.task.BindEmailAsyncTask;
import com.elnetro.hunt.utils.MyPatternUtil;
import com.mobclick.android.MobclickAgent;

public class EmailGetPasswordActivity extends BaseActivity {
    private EditText emailEditText;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_get_password_layout);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("找回密码");

        View backView = findViewById(R.id.backLayout);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setText("提交");
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged on every tap, before validation, so taps with an empty or malformed
                // address are counted too.
                MobclickAgent.onEvent(getApplicationContext(), "V3_FindPwd_ByEmail");
                forgotPasswordClick();
            }
        });
        emailEditText=(EditText) findViewById(R.id.email);
        emailEditText.setText(Constants.UserInfo.email);

    }

    /**
     * Uses the same empty-then-format checks as the bind-email screen; on failure the error is set
     * on the field and no request is made.
     */
    public void forgotPasswordClick() {
        String email=emailEditText.getText().toString();
        if(TextUtils.isEmpty(email)){
            emailEditText.setError("请输入邮箱地址");
            emailEditText.requestFocus();
            return;
        }
        if(!MyPatternUtil.isEmail(email)){
            emailEditText.setError("请正确输入邮箱地址");
            emailEditText.requestFocus();
            return;
        }
        doForgotRequest(email);
    }

    private void doForgotRequest(String email) {
        progressDialog=new ProgressDialog(this,R.style.Dialog_Theme);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("发送中，请稍等...");
        progressDialog.show();

        // Same task class as BindEmailActivity, which passes 1 here instead of 2.
        BindEmailAsyncTask task=new BindEmailAsyncTask(handler,email,2);
        task.execute();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Unlike BindEmailActivity there is no destroyed flag, so only a reply that arrives
            // while the screen is finishing is dropped.
            if(isFinishing()){
                return;
            }
            // Dismissed before branching, so every reply code, including unknown ones, clears the
            // dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            switch (msg.what) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(EmailGetPasswordActivity.this, R.style.Dialog_Theme));
                builder.setTitle("提示").setMessage("请求成功，请登录邮箱重置密码")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                break;
            case 1:
                Toast.makeText(EmailGetPasswordActivity.this, (String) msg.obj, 0).show();
                break;
            default:
                break;
            }

        };

    };

}
