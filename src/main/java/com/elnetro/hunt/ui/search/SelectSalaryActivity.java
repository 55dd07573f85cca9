/*
 * Lets the user pick a salary from the local database and returns the chosen Salary in the
 * "salary" extra with RESULT_OK. getLocalData reads all salaries on a background thread, stores
 * them in the list field, and then posts message 0. The handler, created with the activity on the
 * main thread, builds the adapter or an empty-state message. Back finishes without a result.
 */
package com.elnetro.hunt.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.db.DBHelper;
import com.elnetro.hunt.ui.search.adapter.SalaryItemAdapter;
import com.elnetro.hunt.ui.search.data.Salary;

import java.util.ArrayList;
import java.util.List;

public class SelectSalaryActivity extends BaseActivity {

	private LinearLayout loadingLayout;
	private ListView listView;

	private List<Salary> list = new ArrayList<Salary>();

	/**
	 * Taken from the intent with a default of -1 and forwarded to SalaryItemAdapter.
	 */
	private int key;

	private TextView errorTextView;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.GONE);
				// An empty result hides the list entirely and shows a fixed message in its place.
				if (list.isEmpty()) {
					listView.setVisibility(View.GONE);
					errorTextView.setText("暂无列表数据");
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					SalaryItemAdapter adapter = new SalaryItemAdapter(
							getLayoutInflater(), list, key);
					listView.setAdapter(adapter);

				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.option_select_ui);

		key = getIntent().getIntExtra("key", -1);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("薪水");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initLoadingView();

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list was filled before message 0 was posted, so positions match the
				// adapter's rows.
				Salary salary = list.get(position);

				Intent intent = new Intent();
				intent.putExtra("salary", salary);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		getLocalData();

	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	private void getLocalData() {
		new Thread() {
			public void run() {
				// The database read stays off the main thread, and the UI is touched only after
				// the handler receives the message.
				list = DBHelper.getInstance().getAllSalary();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
}
