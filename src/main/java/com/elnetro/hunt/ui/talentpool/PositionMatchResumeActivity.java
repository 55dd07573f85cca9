/*
 * Shows resumes matched to one position: onCreate reads the position id from the intent, starts
 * PositionMatchResumeAsyncTask with it and a page size, and the task reports back through handler.
 * A what of 0 carries a list of ResumeData that is appended to list and shown through a new
 * TalentpollResumeListAdapter; a what of 1 carries an error text. Tapping a row opens
 * TalentpoolResumeActivity with the position id, resume id and name.
 */
package com.elnetro.hunt.ui.talentpool;

import android.content.Intent;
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
import com.elnetro.hunt.ui.talentpool.adapter.TalentpollResumeListAdapter;
import com.elnetro.hunt.ui.talentpool.data.ResumeData;
import com.elnetro.hunt.ui.talentpool.task.PositionMatchResumeAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 匹配简历·列表
 */
public class PositionMatchResumeActivity extends BaseActivity {

	private String positionid; // 职位id
	private ListView listView;
	private List<ResumeData> list = new ArrayList<ResumeData>();
	private TalentpollResumeListAdapter adapter;

	private LinearLayout loadingLayout; // 加载提示讯息
	private TextView errorTextView; // 错误提示

	private int count; // 每页条数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		positionid = getIntent().getStringExtra("positionid");
		setContentView(R.layout.more_app_layout);

		// Derived from the screen height; the cast drops any fraction before the value is passed
		// to the task.
		count = (int) (screenHeight / 150 * 1.5); // 每页数量

		((TextView) findViewById(R.id.title)).setText("匹配简历");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initLoadingView();
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly because the adapter is built over this same list.
				ResumeData resumeData = list.get(position);
				Intent intent = new Intent(PositionMatchResumeActivity.this,
						TalentpoolResumeActivity.class);
				intent.putExtra("positionid", positionid);
				intent.putExtra("resumeid", resumeData.getResumeid());
				intent.putExtra("name", resumeData.getName());
				startActivity(intent);
			}
		});
		getJobList(positionid);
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
	private void getJobList(String positionid) {
		PositionMatchResumeAsyncTask asyncTask = new PositionMatchResumeAsyncTask(
				handler, positionid, count);
		asyncTask.execute();
	}

	/**
	 * Created on the main thread together with the activity, so messages from the task are handled
	 * there and may update views. Messages whose what is neither 0 nor 1 are ignored.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingLayout.setVisibility(View.GONE);
				List<ResumeData> tempList = (List<ResumeData>) msg.obj;
				// Null and empty results both show the no-data text; otherwise rows are appended,
				// so list keeps earlier items and a fresh adapter is bound each time.
				if (tempList != null && !tempList.isEmpty()) {
					list.addAll(tempList);
					adapter = new TalentpollResumeListAdapter(
							PositionMatchResumeActivity.this, list);
					listView.setAdapter(adapter);
				} else {
					errorTextView.setVisibility(View.VISIBLE);
					errorTextView.setText("暂无数据");
				}
				break;
			case 1:
				loadingLayout.setVisibility(View.GONE);
				// msg.obj must be a String here; the cast fails for any other type.
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

}
