/*
 * Lets the user bind or change the account email. The title wording depends on
 * Constants.UserInfo.email_binded, the field is prefilled with the stored email, and the
 * right-hand button validates the text before starting BindEmailAsyncTask behind a modal progress
 * dialog. The task reports back through handler, which closes the dialog and then either shows a
 * confirmation dialog that ends the screen (what 0) or toasts the String carried in obj (what 1).
 * The destroyed flag, set in onDestroy, lets the handler drop replies that arrive after the screen
 * is gone.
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

/**
 * 绑定邮箱
 */
public class BindEmailActivity extends BaseActivity {
    private EditText emailEditText;
    private ProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    /**
     * Set in onDestroy and read by handler. It also covers destruction without finishing, such as
     * a configuration change, where isFinishing() returns false.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_bind_ui);
        sharedPreferences=getSharedPreferences("hunt", 0);

        TextView title = (TextView) findViewById(R.id.title);
        // A value of 1 is treated as an email already bound, so the screen is worded as a change
        // rather than a first binding.
        if(Constants.UserInfo.email_binded==1){
            title.setText("更改邮箱地址");
        }else{
            title.setText("绑定邮箱地址");
        }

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
                bindClick();
            }
        });
        emailEditText=(EditText) findViewById(R.id.email);
        emailEditText.setText(Constants.UserInfo.email);
    }

    /**
     * Emptiness is checked before format so each case gets its own error on the field; on either
     * failure nothing is sent and focus returns to the field.
     */
    private void bindClick() {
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
        doBindEmail(email);
    }

    private void doBindEmail(String email) {
        // Not cancelable, so the user cannot back out while the request runs; only handler
        // dismisses it.
        progressDialog=new ProgressDialog(this,R.style.Dialog_Theme);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("绑定中，请稍等...");
        progressDialog.show();

        // The third argument is 1 here; EmailGetPasswordActivity passes 2 to the same task class.
        BindEmailAsyncTask task=new BindEmailAsyncTask(handler,email,1);
        task.execute();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // A late reply after the screen is gone is ignored, so no dialog is touched on a dead
            // window.
            if (destroyed || isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // what 0 is success and what 1 carries a String message in obj; any other code only
            // closes the progress dialog.
            switch (msg.what) {
            case 0:
                showTip();
                break;
            case 1:
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(BindEmailActivity.this, (String) msg.obj, 0).show();
                break;
            default:
                break;
            }

        };

    };

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private void showTip(){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_Theme));
        // The field is reread when the reply arrives, so the message names whatever text it holds
        // then. The dialog is not cancelable and its only button finishes the screen.
        builder.setTitle("提示").setMessage("一封验证邮件已经发送至"+emailEditText.getText().toString()+"，请登录您的邮箱并通过邮箱验证。")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

}
