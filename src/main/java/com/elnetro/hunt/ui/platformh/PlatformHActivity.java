/*
 * Edits a hunter profile made of a set of industries and a list of positions, in one of two modes
 * picked by the "type" intent extra: 0 loads the existing record and submits an update, and 1
 * starts blank and submits an application. The industry and position buttons each open a picker
 * for result, and onActivityResult stores the returned ids and shows the returned names on the
 * buttons. onSave checks that both buttons have text, shows a non-cancelable progress dialog and
 * starts the apply or update task. Each task is given the shared handler, which dismisses the
 * dialog and acts on msg.what.
 */
package com.elnetro.hunt.ui.platformh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.platformh.data.Hinfo;
import com.elnetro.hunt.ui.platformh.task.HApplyAsyncTask;
import com.elnetro.hunt.ui.platformh.task.HDetailAsyncTask;
import com.elnetro.hunt.ui.platformh.task.HUpdateAsyncTask;
import com.elnetro.hunt.ui.resume.IndustryListActivity;

public class PlatformHActivity extends BaseActivity implements
		View.OnClickListener {
	
	private Button industryButton;
	
	private Button positionButton;
	
	public final int INDUSTRY = 1;
	
	/**
	 * Request code for the position picker; onActivityResult matches it by the literal 2, so the
	 * two values must stay equal.
	 */
	public final int POSITION = 2;
	
	private ProgressDialog progressDialog;
		
	/**
	 * Industry ids as returned by the picker or the loaded record, passed unchanged to the apply
	 * or update task; null until one of those sets it.
	 */
	private String expert_industry_ids;
	
	/**
	 * Position ids and names are kept as parallel comma-joined strings, e.g. "5,9" and "A,C"; the
	 * position picker receives and returns them in this form.
	 */
	private String positionids = "";
	
	private String positionnames = "";
	
	/**
	 * 0 means edit the existing profile and 1 means apply; it picks the title, whether a record is
	 * loaded, and which task onSave runs.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platform_h_info_ui);
		
		// Defaults to 0 when the extra is absent, so a caller must pass 1 explicitly to get the
		// apply flow.
		type = getIntent().getIntExtra("type", 0);
		TextView title = (TextView) findViewById(R.id.title);
		if(type == 0)
		    title.setText("我的猎头信息");
		else
			title.setText("申请平台猎头");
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
				onSave();
			}
		});
		
		// initView must run before loadData, because the handler's record message writes into the
		// buttons it looks up.
		initView();
		
		// Only edit mode fetches an existing record; apply mode starts with empty buttons.
		if(type == 0)
		    loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		switch (requestCode) {
		case 1:
			// The extras are read only on RESULT_OK, so a cancelled picker leaves the previous ids
			// and labels untouched.
			if(resultCode == RESULT_OK){
			   expert_industry_ids = data.getStringExtra("industryid");
			   String hope_industryname = data.getStringExtra("hope_industryname");
			   industryButton.setText(hope_industryname);
			}
			break;

		case 2:
			if(resultCode == RESULT_OK){
				positionids = data.getStringExtra("positionids");
				positionnames = data.getStringExtra("positionnames");
				positionButton.setText(positionnames);
			}
			break;
		default:
			break;
		}
	}
	
	private void initView(){
		industryButton = (Button) findViewById(R.id.industry);
		industryButton.setOnClickListener(this);
		positionButton = (Button) findViewById(R.id.position);
		positionButton.setOnClickListener(this);
	}
	
	
	/**
	 * Fills the form from a loaded record. Each of the three position slots is appended only when
	 * its name is non-empty: with names A, empty and C and ids 5 and 9, the code builds "5," then
	 * "5,9,", and "A," then "A,C,", before the trailing comma is trimmed.
	 */
	private void initData(Hinfo hinfo){
		industryButton.setText(hinfo.getExpert_industry_names());
		expert_industry_ids = hinfo.getExpert_industry_ids();
		if(!TextUtils.isEmpty(hinfo.getExpert_position_name1())){
			positionids = hinfo.getExpert_position_id1() +",";
			positionnames = hinfo.getExpert_position_name1() + ",";
		}
		if(!TextUtils.isEmpty(hinfo.getExpert_position_name2())){
			positionids += hinfo.getExpert_position_id2() +",";
			positionnames += hinfo.getExpert_position_name2() + ",";
		}
		if(!TextUtils.isEmpty(hinfo.getExpert_position_name3())){
			positionids += hinfo.getExpert_position_id3() +",";
			positionnames += hinfo.getExpert_position_name3() + ",";
		}
		// drop the trailing comma
		if(!TextUtils.isEmpty(positionnames)){
			// The trim is keyed on names only; ids were appended in the same branches, so they
			// also end with a comma at this point.
			positionids = positionids.substring(0,positionids.length()-1);
			positionnames = positionnames.substring(0,positionnames.length()-1);
		}
		
		positionButton.setText(positionnames);
	}

	@Override
	public void onClick(View view) {
		int viewid = view.getId();
		
		switch(viewid){
		case R.id.position:{	
			// The current selection is handed to the picker so it can show the chosen positions as
			// already checked.
			Intent positionintent = new Intent(this,PositionListLevel2Activity.class);
			positionintent.putExtra("positionids", positionids);
			positionintent.putExtra("positionnames", positionnames);
			startActivityForResult(positionintent, POSITION);

		}
		    break;
		case R.id.industry:{
			Intent intent = new Intent(this, IndustryListActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("industryid", expert_industry_ids);
			// The current button label goes along with the ids as the preselected industry names.
			intent.putExtra("hope_industryname", industryButton.getText().toString());
			startActivityForResult(intent, 1);
		   }
		   break;
		}
	}

	/**
	 * Validation reads the button labels rather than the stored ids, so a label filled in by
	 * initData counts as an answer.
	 */
	private void onSave(){		
		String industryname = industryButton.getText().toString();
		if(TextUtils.isEmpty(industryname)){
			Toast.makeText(getApplicationContext(), "请输入擅长行业", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String positionname = positionButton.getText().toString();
		if(TextUtils.isEmpty(positionname)){
			Toast.makeText(getApplicationContext(), "请输入擅长职位", Toast.LENGTH_SHORT).show();
			return;
		}
				
		// A new dialog replaces the field on each submit; the handler dismisses whichever dialog
		// the field holds when a message arrives.
		progressDialog = new ProgressDialog(this,R.style.Dialog_Theme);
	    progressDialog.setCancelable(false);
	    progressDialog.setMessage("正在提交数据...");
	    progressDialog.show();
	    
	    // A type of 1 submits an application; any other value, including the default 0, updates
	    // the existing profile.
	    if(type == 1){
	        HApplyAsyncTask task = new HApplyAsyncTask(handler, expert_industry_ids, positionids);
	        task.execute();
	    }else{
	    	HUpdateAsyncTask task = new HUpdateAsyncTask(handler, expert_industry_ids, positionids);
			task.execute();
	    }
	}
	
	private void loadData(){
		progressDialog = new ProgressDialog(this,R.style.Dialog_Theme);
	    progressDialog.setCancelable(false);
	    progressDialog.setMessage("获取数据...");
	    progressDialog.show();
	    HDetailAsyncTask task = new HDetailAsyncTask(handler);
	    task.execute();
	}
	
	 /**
	  * Runs on the main thread. Messages are ignored once the activity is finishing, and otherwise
	  * the dialog is dismissed before any case runs, so every message ends the spinner.
	  */
	 private Handler handler = new Handler(){
	    	@Override
			public void handleMessage(Message msg) {
				if(!isFinishing()){
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					switch(msg.what){
					  // Codes 1, 3 and 5 each carry a String in obj that is shown as-is in a
					  // toast.
					  case 1:
						  Toast.makeText(PlatformHActivity.this.getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
						  break;
					  // Code 0 is a successful application: it returns RESULT_OK to the caller
					  // before finishing, while code 2 for an update finishes without setting a
					  // result.
					  case 0:{
						  Toast.makeText(getApplicationContext(), "申请成功", Toast.LENGTH_SHORT).show();
						  setResult(RESULT_OK);
						  finish();
						  break;
					    }
					  case 2:{
						  Toast.makeText(getApplicationContext(), "你的资料已更新", Toast.LENGTH_SHORT).show();
						  finish();
						  break;
					  }
					  case 3:
						  Toast.makeText(PlatformHActivity.this.getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
						  break;
					  case 4:{
						  // Code 4 carries the Hinfo record from the detail task started by
						  // loadData.
						  Hinfo hinfo = (Hinfo) msg.obj;
						  initData(hinfo);
						  break;
					  }
					  case 5:
						  Toast.makeText(PlatformHActivity.this.getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
						  break;
					  default:
						  break;
					}
				}
	    	}
	    };
}
