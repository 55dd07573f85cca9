/*
 * Collects a free-text question about one position and submits it. The position id, name and
 * company name arrive as intent extras and are passed unchanged to a ConsultAsyncTask. The send
 * button rejects empty input, then hides the keyboard, shows a progress dialog and starts the
 * task. The handler dismisses the dialog and then either toasts success and closes the screen
 * (code 0), or toasts the returned error text (code 1).
 */
package com.elnetro.hunt.ui.position;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.task.ConsultAsyncTask;

/**
 * 职位咨询
 *
 */
public class ConsultActivity extends BaseActivity{

    private EditText inputEdit;
    
    private String positionid;
    private String position_name;
    private String position_company_name;
    private ProgressDialog progressDialog;
    
    /**
     * Bound to the main thread. The dialog is dismissed before the switch, so every message code
     * clears it, including codes the switch ignores.
     */
    private Handler handler =  new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if(progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            switch(msg.what)
            {
                case 0:
                    Toast.makeText(getApplicationContext(), "咨询成功", Toast.LENGTH_LONG).show();
                    // Closes only on success. On error the screen stays open with the typed text,
                    // so the user can resend.
                    finish();
                    
                    break;
                case 1:
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    break;
            
            }
            
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.consult_ui);
        // These extras are not checked; null values go straight to the task.
        positionid = getIntent().getStringExtra("positionid");
        position_name = getIntent().getStringExtra("position_name");
        position_company_name = getIntent().getStringExtra("position_company_name");
    	TextView titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText("咨询");
		View backView = this.findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		View rightView = this.findViewById(R.id.rightLayout);
		ImageView sendBtn = (ImageView ) findViewById(R.id.rightImage);
		sendBtn.setBackgroundResource(R.drawable.send);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // inputEdit is assigned later in onCreate; this is safe because clicks only happen
                // after onCreate returns.
                String comment = inputEdit.getText().toString();
                // Catches null or "" only; text made of spaces still passes and is sent.
                if(TextUtils.isEmpty(comment))
                {
                    inputEdit.setError("请输入咨询内容");
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // Dismisses the keyboard so the progress dialog and toast are not hidden
                    // behind it.
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0); 
                    feedback(comment);
                }
                
            }
        });
		
		inputEdit = (EditText)findViewById(R.id.feedback_edit);
		
    }
    
    /**
     * 咨询
     */
    private void feedback(String comment) {
             
        // Each send creates a new dialog and overwrites the field; the handler dismisses only the
        // latest one.
        progressDialog = new ProgressDialog(this,R.style.Dialog_Theme);
        progressDialog.setMessage("请稍等...");
        progressDialog.show();
        ConsultAsyncTask pushPositionAsyncTask = new ConsultAsyncTask(handler,positionid,position_name,position_company_name,comment);
        // Each call starts a new task.
        pushPositionAsyncTask.execute();        
    }

    
}
