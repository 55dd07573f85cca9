/*
 * Lets the user pick an industry from a list fetched by PublicDataAsyncTask, and returns the
 * chosen RRIndustry in the "rrIndustry" extra with RESULT_OK. The handler gets either the list
 * (what 10) or an error string (what 11), and it hides the loading view in both cases. The back
 * view finishes without setting any result.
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
import com.elnetro.hunt.task.PublicDataAsyncTask;
import com.elnetro.hunt.ui.search.adapter.IndustryItemAdapter;
import com.elnetro.hunt.ui.search.data.RRIndustry;

import java.util.ArrayList;
import java.util.List;

public class SelectRRIndustryActivity extends BaseActivity {

	private LinearLayout loadingLayout;
	private ListView listView;

	private List<RRIndustry> list = new ArrayList<RRIndustry>();

	/**
	 * Taken from the launching intent with a default of -1 and forwarded to IndustryItemAdapter.
	 */
	private int key;

	private TextView errorTextView;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 10:
				// The field is reassigned so that the click handler reads the list the adapter
				// displays.
				list = (List<RRIndustry>) msg.obj;
				if (list != null && !list.isEmpty()) {
					IndustryItemAdapter adapter = new IndustryItemAdapter(
							getLayoutInflater(), list, key);
					listView.setAdapter(adapter);
				} else {
					// A null or empty reply shows the error view without changing its text.
					errorTextView.setVisibility(View.VISIBLE);
				}
				break;
			case 11:
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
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
		title.setText("行业");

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
				// List positions correspond one-to-one with entries, since no header or footer is
				// added.
				RRIndustry rrIndustry = list.get(position);

				Intent intent = new Intent();
				intent.putExtra("rrIndustry", rrIndustry);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		load();

	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	private void load() {
		// The same value goes both as the int type and as the string option.
		int type = 4;
		String option = "4";
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler, type,
				option);
		task.execute();
	}
}
