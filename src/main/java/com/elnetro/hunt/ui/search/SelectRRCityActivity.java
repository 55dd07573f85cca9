/*
 * Lets the user pick a city from a list fetched by PublicDataAsyncTask, and returns the chosen
 * RRCity to the caller in the "rrCity" extra with RESULT_OK. The handler receives either the list
 * (what 10) or an error message (what 11). Leaving through the back view finishes without setting
 * a result.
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
import com.elnetro.hunt.ui.search.adapter.CityItemAdapter;
import com.elnetro.hunt.ui.search.data.RRCity;

import java.util.ArrayList;
import java.util.List;

public class SelectRRCityActivity extends BaseActivity {

	private LinearLayout loadingLayout;
	private ListView listView;

	/**
	 * Passed through from the launching intent to the adapter; it is -1 when the extra is absent.
	 */
	private int key;

	private List<RRCity> list = new ArrayList<RRCity>();

	private TextView errorTextView;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any reply ends loading, whether it carries data or an error.
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 10:
				// The field is replaced, so item clicks index the same list the adapter shows.
				list = (List<RRCity>) msg.obj;
				if (list != null && !list.isEmpty()) {
					CityItemAdapter adapter = new CityItemAdapter(
							getLayoutInflater(), list, key);
					listView.setAdapter(adapter);
				} else {
					// A null or empty list shows the error view with whatever text it already
					// holds.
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
		title.setText("地区");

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
				// Positions map directly to list entries because this list has no header or
				// footer.
				RRCity rrCity = list.get(position);

				Intent intent = new Intent();
				intent.putExtra("rrCity", rrCity);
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
		// The same value is passed both as an int and as a string.
		int type = 2;
		String option = "2";
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler, type,
				option);
		task.execute();
	}
}
