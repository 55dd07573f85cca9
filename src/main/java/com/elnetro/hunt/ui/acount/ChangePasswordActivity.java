/*
 * Changes the account password: change() validates the old password, the new one and its repeat,
 * then starts ChangePasswordAsyncTask behind a modal progress dialog. The task answers through
 * handler, which closes the dialog and branches on what. On what 0 it saves the new password to
 * Constants.UserInfo and the "hunt" preferences, then shows a confirmation dialog that finishes
 * the screen; on what 1 it shows the String in obj as a long toast. The new password travels from
 * change() to the handler through the password1 field.
 */
package com.elnetro.hunt.ui.acount;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.elnetro.hunt.ui.acount.task.ChangePasswordAsyncTask;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private EditText oldpasswordEdit,password1Edit,password2Edit;
    /**
     * These are fields rather than locals because handler reads password1 when the reply arrives;
     * they hold the values from the latest submit.
     */
    private String password1,password2;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_ui);
        sharedPreferences=getSharedPreferences("hunt", 0);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("修改密码");

        View backView = findViewById(R.id.backLayout);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setText("确认");
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                change();
            }
        });

        oldpasswordEdit=(EditText) findViewById(R.id.oldpassword);
        password1Edit=(EditText) findViewById(R.id.password);
        password2Edit=(EditText) findViewById(R.id.repassword);

    }

    /**
     * Checks run in order and stop at the first failure: old password present, new password
     * present, new password at least 6 characters, repeat present, repeat equal to new. For
     * example, a new password of "abc12" fails the length check with a toast rather than a field
     * error, and nothing is sent.
     */
    private void change() {
        String oldpassword=oldpasswordEdit.getText().toString();
        if(TextUtils.isEmpty(oldpassword)){
            oldpasswordEdit.setError("请输入旧密码");
            oldpasswordEdit.requestFocus();
            return;
        }

        password1=password1Edit.getText().toString();
        if (TextUtils.isEmpty(password1)) {
            password1Edit.setError("请输入新密码");
            password1Edit.requestFocus();
            return;
        }
        // Only the new password is length-checked; the old one just has to be non-empty.
        if(password1.length()<6){
            Toast.makeText(getApplicationContext(), "新密码不能少于6位", 0).show();
            return;
        }

        password2=password2Edit.getText().toString();
        if(TextUtils.isEmpty(password2)){
            password2Edit.setError("请输入确认新密码");
            password2Edit.requestFocus();
            return;
        }
        // Compared only after both are non-empty, so an empty repeat gets its own message.
        if(!password1.equals(password2)){
            password2Edit.setError("两次密码不一致");
            password2Edit.requestFocus();
            return;
        }

        progressDialog=new ProgressDialog(this,R.style.Dialog_Theme);
        progressDialog.setMessage("修改中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ChangePasswordAsyncTask task = new ChangePasswordAsyncTask(handler,oldpassword,password1);
        task.execute();
    }


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the screen has started finishing is dropped, so nothing
            // is saved or shown.
            if(isFinishing()){
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
            case 0:
                // Saved only after the reply reports success, so a failed change leaves the stored
                // password as it was.
                Constants.UserInfo.password=password1;

                // 保存信息
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putString("password", password1);
                editor.commit();

                // Not cancelable, so the screen only closes through the positive button.
                new AlertDialog.Builder(ChangePasswordActivity.this)
                .setTitle("提示")
                .setMessage("您的新密码已生效！").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        finish();
                    }
                }).show();
                break;
            case 1:
                Toast.makeText(ChangePasswordActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
            }
        };

    };




}
