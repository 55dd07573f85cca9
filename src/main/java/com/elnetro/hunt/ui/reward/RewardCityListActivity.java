/*
 * Shows the cities of one province as a pick list and returns the chosen one to the caller. The
 * province id from the intent goes into the request, and the city id marks the current selection.
 * GetCityAsyncTask replies to the handler, which hides the loading view and then either binds the
 * list or shows the error text. Row clicks read the list field, which is assigned only in that
 * reply.
 */
package com.elnetro.hunt.ui.reward;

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
import com.elnetro.hunt.ui.reward.adapter.RewardCityAdapter;
import com.elnetro.hunt.ui.reward.data.RewardCity;
import com.elnetro.hunt.ui.reward.task.GetCityAsyncTask;

import java.util.List;

public class RewardCityListActivity extends BaseActivity {

	private LinearLayout loadingLayout;

	private TextView errorTextView;
	
	private ListView listView;
	
	private List<RewardCity> list;
	
	private RewardCityAdapter adapter;
	
	/**
	 * Only used as the request argument for GetCityAsyncTask.
	 */
	private int province_id;
	
	/**
	 * The currently selected city. It is used to mark its row and to detect a re-selection.
	 */
	private int city_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		city_id = getIntent().getIntExtra("city_id", 0);
		// Both extras default to 0 when absent, so the request then goes out for province 0.
		province_id = getIntent().getIntExtra("province_id", 0);
		setContentView(R.layout.my_resume_option_ui);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("选择市/区");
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
				RewardCity rewardCity = list.get(position);
				// Picking the city that is already selected leaves the result unset, so the caller
				// sees RESULT_CANCELED.
				if (city_id != rewardCity.getCity_id()) {
					Intent intent = new Intent();
					intent.putExtra("rewardCity", rewardCity);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		// Runs after listView and the loading views are assigned, because the handler reads them.
		load();
	}

	private void load() {
		GetCityAsyncTask task = new GetCityAsyncTask(handler, province_id);
		task.execute();
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);

		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);
	}

	/**
	 * Field-initialized on the main thread, so replies are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Runs before the switch, so the spinner goes away for success, failure and unknown
			// codes alike.
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			// 0: request succeeded, obj holds the list
			case 0:
				list = (List<RewardCity>) msg.obj;
				if (list != null && !list.isEmpty()) {
					adapter = new RewardCityAdapter(getLayoutInflater(), list,city_id);
					listView.setAdapter(adapter);
				} else {
					// The placeholder from initLoadingView stays as the message for an empty
					// result.
					errorTextView.setVisibility(View.VISIBLE);
				}
				break;
			// 1: request failed, obj holds the error message
			case 1:
				// Replaces the placeholder text, so the server message is shown instead.
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
}
