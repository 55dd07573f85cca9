/*
 * Shows a list of salary options and returns the one tapped to the calling screen. onCreate builds
 * the views and calls load(), whose background thread reads all salaries from the local database
 * and posts them to the handler. The handler filters and shows the rows. If the database has none,
 * it starts a PublicDataAsyncTask with this handler, and the loading view stays up until a message
 * 10 or 11 arrives. The list field is shared by the loader thread, the handler and the item-click
 * listener.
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
import com.elnetro.hunt.db.DBHelper;
import com.elnetro.hunt.task.PublicDataAsyncTask;
import com.elnetro.hunt.ui.resume.adapter.SalaryAdapter;
import com.elnetro.hunt.ui.search.data.Salary;

import java.util.ArrayList;
import java.util.List;

public class SalaryListActivity extends BaseActivity {

	private TextView errorTextView;
	private LinearLayout loadingLayout;

	/**
	 * Id of the currently chosen salary, 0 when the caller passes none; the adapter uses it to
	 * mark that row, and the click handler uses it to detect a repeat choice.
	 */
	private int salaryid;

	/**
	 * Written first by the loader thread, then replaced on the main thread by the filtered copy,
	 * so positions in the click handler match the adapter's rows.
	 */
	private List<Salary> list;

	private ListView listView;
	private SalaryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		salaryid = getIntent().getIntExtra("salaryid", 0);

		setContentView(R.layout.my_resume_option_ui);

		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("选择薪水");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SalaryListActivity.this.finish();
			}
		});

		initLoadingView();
		
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Salary salary = list.get(position);
				// Tapping the row that is already selected finishes without setResult, so the
				// caller gets no salary extra.
				if (salary.getSalaryid() != salaryid) {
					Intent intent = new Intent();
					intent.putExtra("salary", salary);
					setResult(RESULT_OK, intent);
				}
				finish();

			}
		});

		load();
	}

	private void load() {
		new Thread() {
			public void run() {
				list = DBHelper.getInstance().getAllSalary();
				// A null or empty database result posts what=1 instead of showing the error text,
				// so the handler can fetch the data another way.
				if (list == null || list.size() < 1) {
					handler.sendEmptyMessage(1);
				} else {
					Message message = handler.obtainMessage();
					message.what = 10;
					message.obj = list;
					handler.sendMessage(message);

				}
			};
		}.start();
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The task receives this handler; no error or list is shown until it sends back a
				// message that one of the cases below handles.
				new PublicDataAsyncTask(handler, 9, "9").execute();
				break;
			case 10:
				loadingLayout.setVisibility(View.GONE);
				List<Salary> tempList = (List<Salary>) msg.obj;

				if (tempList == null || tempList.isEmpty()) {
					errorTextView.setVisibility(View.VISIBLE);
					return;
				}

				list = new ArrayList<Salary>();

				if (tempList != null && tempList.size() > 0) {
					for (Salary salary : tempList) {
						// Entries whose id is 0 are left out of both the adapter and the clicked
						// list.
						if (salary.getSalaryid() != 0) {
							list.add(salary);
						}
					}
				}


				adapter = new SalaryAdapter(getLayoutInflater(), list,
						salaryid);
				listView.setAdapter(adapter);
				break;
			case 11:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

}
