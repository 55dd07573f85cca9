/*
 * Shows positions matched to one resume: the resume id from the intent and a page size go to
 * ResumeMatchPositionAsyncTask, whose results arrive through handler and are appended to jobList
 * behind a single JobAdapter. The adapter also receives the position_read string from the hunt
 * preferences, and each return from JobDetailActivity re-reads that string and redraws rows only
 * when it changed. A what of 1 shows the error text carried in the message.
 */
package com.elnetro.hunt.ui.talentpool;

import android.content.Context;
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
import com.elnetro.hunt.ui.adapter.JobAdapter;
import com.elnetro.hunt.ui.position.JobDetailActivity;
import com.elnetro.hunt.ui.talentpool.task.ResumeMatchPositionAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 匹配职位·列表
 */
public class ResumeMatchPositionActivity extends BaseActivity {

	private int count; // 每页条数
	private ListView jobListView;
	private List<PositionInfo> jobList = new ArrayList<PositionInfo>();
	private JobAdapter jobAdapter;

	private LinearLayout loadingLayout; // 加载提示讯息
	private TextView errorTextView; // 错误提示

	private SharedPreferences sharedPreferences;
	/**
	 * Last position_read value handed to jobAdapter, kept so onActivityResult can tell whether it
	 * changed.
	 */
	private String position_read;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String resumeid = getIntent().getStringExtra("resumeid");

		setContentView(R.layout.company_job_ui);

		// Page size from the screen height, truncated by the cast.
		count = (int) (screenHeight / 150 * 1.5);
		sharedPreferences = getSharedPreferences("hunt", Context.MODE_PRIVATE);
		position_read = sharedPreferences.getString("position_read", "");

		((TextView) findViewById(R.id.title)).setText("匹配职位");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initLoadingView();
		jobListView = (ListView) findViewById(R.id.data_list);

		jobAdapter = new JobAdapter(getLayoutInflater(), jobList);
		jobAdapter.setPosition_read(position_read);
		jobListView.setAdapter(jobAdapter);
		// Hidden until the first non-empty result arrives.
		jobListView.setVisibility(View.GONE);
		jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				PositionInfo positionInfo = jobList.get(position);
				// 跳转到职位详细列表界面
				Intent intent = new Intent(ResumeMatchPositionActivity.this,
						JobDetailActivity.class);
				intent.putExtra("positionid", positionInfo.getPositionid());
				intent.putExtra("resumeid", resumeid);
				// Started for a result so that onActivityResult runs on return and re-reads
				// position_read.
				startActivityForResult(intent, 1);
			}
		});
		getJobList(resumeid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request and result code. The local value shadows the field; an equal
		// string skips the redraw, so a return with no change leaves the rows alone.
		String position_read = sharedPreferences.getString("position_read", "");
		if (!position_read.equals(this.position_read)) {
			jobAdapter.setPosition_read(position_read);
			jobAdapter.notifyDataSetChanged();
		}
		this.position_read = position_read;
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);

		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载数据
	 */
	private void getJobList(String resumeid) {
		ResumeMatchPositionAsyncTask asyncTask = new ResumeMatchPositionAsyncTask(
				handler, resumeid, count);
		asyncTask.execute();
	}

	/**
	 * Bound to the main thread when the activity is constructed, so the view updates here run on
	 * the UI thread; what 0 brings a result list, 1 an error String, and other values are ignored.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingLayout.setVisibility(View.GONE);

				List<PositionInfo> list = (List<PositionInfo>) msg.obj;
				// jobAdapter already wraps jobList, so appending and notifying is enough and no
				// new adapter is needed.
				if (list != null && !list.isEmpty()) {
					errorTextView.setVisibility(View.GONE);
					jobListView.setVisibility(View.VISIBLE);
					jobList.addAll(list);
					jobAdapter.notifyDataSetChanged();
				} else {
					// Null or empty results hide the list and show the no-data text.
					errorTextView.setText("无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
					jobListView.setVisibility(View.GONE);
				}
				break;
			case 1:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

}
