/*
 * Shows the employment statuses loaded by a PublicDataAsyncTask (type 8) in a list and returns the
 * tapped one to the caller. The status id passed in marks the current choice for the adapter and
 * decides whether a tap counts as a change.
 */
package com.elnetro.hunt.ui.resume;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.task.PublicDataAsyncTask;
import com.elnetro.hunt.ui.resume.adapter.CurrentStatusAdapter;
import com.elnetro.hunt.ui.resume.data.Currentstatus;

import java.util.List;

public class CurrentstatusListActivity extends BaseActivity {

	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private ListView listView;
	private List<Currentstatus> list;
	private CurrentStatusAdapter adapter;
	private int statusid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1, so every loaded status counts as a change.
		this.statusid = this.getIntent().getIntExtra("statusid", -1);
		setContentView(R.layout.my_resume_option_ui);
		((TextView)findViewById(R.id.title)).setText("选择在职状态");
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentstatusListActivity.this.finish();
			}
		});
	
		initLoadingView();
		
		listView = (ListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Currentstatus currentstatus = list.get(arg2);
				// Tapping the current status finishes without setResult, so the caller receives
				// the default cancelled result.
				if (currentstatus.getStatusid() != statusid) {
					Intent intent = new Intent();
					intent.putExtra("currentstatus", currentstatus);
					setResult(RESULT_OK, intent);
				}
				CurrentstatusListActivity.this.finish();
			}
		});
		load();
	}
	
	
	 /**
     * 载入数据
     */
    private void load() {
    	 int type = 8;   // 任务类型
		 String option = "8";
		 PublicDataAsyncTask task = new PublicDataAsyncTask(handler,type,option);
		 task.execute();
    }
    
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden for every message, whichever branch follows.
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 10: {
				list = (List<Currentstatus>)msg.obj;
				// An empty or null list leaves the "暂无数据" text set in initLoadingView.
				if (list == null || list.isEmpty()) {
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					adapter = new CurrentStatusAdapter(getLayoutInflater(),list,statusid);
					listView.setAdapter(adapter);
				}
				break;
			}
			case 11: {
				loadingLayout.setVisibility(View.GONE);
				// On failure the task's message object is expected to be the error string shown to
				// the user.
				errorTextView.setText((String)msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			}	
			default:
				break;
			}
			
		}
	};

	private void initLoadingView(){
		loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView)findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);
	}
}
