/*
 * Shows every position of one company, whose id comes from the launching intent's "companyid"
 * extra. onCreate builds the views and adapter, then starts a CompanyJobAsyncTask that reports
 * back through the handler field; the handler hides the loading layout and shows either the list
 * or an error text, depending on the message code. Tapping a row opens JobDetailActivity for a
 * result. On return, the activity re-reads the "position_read" preference and refreshes the
 * adapter only if that value changed.
 */
package com.elnetro.hunt.ui.position;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.data.PositionInfo;
import com.elnetro.hunt.task.CompanyJobAsyncTask;
import com.elnetro.hunt.ui.adapter.JobAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司所有职位列表
 *
 */
public class CompanyJobActivity extends BaseActivity {

	/**
	 * Shared with the adapter: the handler appends to it and the click listener indexes into it,
	 * so rows and list positions stay aligned.
	 */
	private List<PositionInfo> jobList = new ArrayList<PositionInfo>();
	private JobAdapter jobAdapter;
	private ListView jobListView;
	
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	
	private SharedPreferences sharedPreferences;
	/**
	 * Cached copy of the "position_read" preference, compared in onActivityResult to skip a redraw
	 * when nothing changed.
	 */
	private String position_read;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// May be null if the extra is absent; it is passed to the task unchecked.
		String companyId = this.getIntent().getStringExtra("companyid");
		
		setContentView(R.layout.company_job_ui);
		
		// Mode 0 is MODE_PRIVATE.
		sharedPreferences = getSharedPreferences("hunt",0);
		position_read = sharedPreferences.getString("position_read", "");
		
		TextView titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText("公司所有职位");
		
		View backView = this.findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.initLoadingView();
		
		jobListView = (ListView) this.findViewById(R.id.data_list);
		
		jobAdapter = new JobAdapter(getLayoutInflater(), jobList);
		jobAdapter.setPosition_read(position_read);
		jobListView.setAdapter(jobAdapter);
		// Kept hidden until the handler receives a non-empty result.
		jobListView.setVisibility(View.GONE);
		
		jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added, so the clicked position is a direct index into
				// jobList.
				PositionInfo positionInfo = jobList.get(position);
				//职位详情
				Intent intent = new Intent(CompanyJobActivity.this,JobDetailActivity.class);
				intent.putExtra("positionid", positionInfo.getPositionid());
				intent.putExtra("companyClicked", false);
				// Request code 1 is not checked on return; any return triggers the preference
				// re-read.
				CompanyJobActivity.this.startActivityForResult(intent, 1);
			}
			
		});
		
		// Started last so that every view and the adapter the handler touches already exist when a
		// result can arrive.
		this.getJobList(companyId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, whatever the request or result code, since the detail screen may
		// have updated this preference.
		String read = sharedPreferences.getString("position_read", "");
		if(!read.equals(position_read)){
			jobAdapter.setPosition_read(read);
			jobAdapter.notifyDataSetChanged();
		}
		position_read = read;
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) this.findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		
		errorTextView = (TextView) this.findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Created on the main thread, so results are handled on the UI thread. Codes: 0 carries a
	 * position list, 1 carries an error string, -1 means a network failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			
			switch (msg.what) {
			case 0:
				loadingLayout.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<PositionInfo> positionList = (List<PositionInfo>) msg.obj;
				// A null or empty result shows the no-data text instead of an empty list.
				if(positionList == null || positionList.isEmpty()){
					errorTextView.setText("无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
					jobListView.setVisibility(View.GONE);
				}
				else
				{
					errorTextView.setVisibility(View.GONE);
					jobListView.setVisibility(View.VISIBLE);
					
					// Appends rather than replaces; only one load runs per onCreate, so the list
					// fills once.
					jobList.addAll(positionList);
					jobAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				loadingLayout.setVisibility(View.GONE);
				// Here msg.obj must be a String, or the cast fails. The list keeps whatever
				// visibility it had.
				errorTextView.setText((String)msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			case -1:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setText("网络连接异常");
				errorTextView.setVisibility(View.VISIBLE);
				break;
			}	
		}
	};

	private void getJobList(String companyId) {
		
		CompanyJobAsyncTask task = new CompanyJobAsyncTask(handler,companyId);
		task.execute();
		
	}
}
