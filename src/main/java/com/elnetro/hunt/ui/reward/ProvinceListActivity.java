/*
 * Shows provinces as a pick list and returns the chosen one to the calling activity. onCreate
 * reads the current selection, builds the screen, then starts GetProvinceAsyncTask with the
 * handler. The task's reply arrives in handleMessage, which hides the loading view and then either
 * fills the list or shows the error text. The list field is assigned only in that reply, and the
 * row-click listener reads it, so rows exist to tap only after a successful load.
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
import com.elnetro.hunt.ui.reward.adapter.ProvinceAdapter;
import com.elnetro.hunt.ui.reward.data.Province;
import com.elnetro.hunt.ui.reward.task.GetProvinceAsyncTask;

import java.util.List;

public class ProvinceListActivity extends BaseActivity {

	private LinearLayout loadingLayout;

	private TextView errorTextView;
	
	private ListView listView;
	
	/**
	 * Holds the loaded provinces. Row positions from the click listener index straight into it, so
	 * it must be the same list the adapter was given.
	 */
	private List<Province> list;
	
	private ProvinceAdapter adapter;
	
	private int province_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is missing this falls back to 0, and no row is marked unless a province
		// really has id 0.
		province_id = getIntent().getIntExtra("province_id", 0);
		setContentView(R.layout.my_resume_option_ui);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("选择省/直辖市");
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
				Province province = list.get(position);
				// Tapping the province that is already selected sets no result, so the caller gets
				// the default RESULT_CANCELED and keeps its current value.
				if (province_id != province.getProvince_id()) {
					Intent intent = new Intent();
					intent.putExtra("province", province);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		// Started last, after the views that handleMessage uses have been looked up.
		load();
	}

	private void load() {
		GetProvinceAsyncTask task = new GetProvinceAsyncTask(handler);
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
	 * Built in a field initializer on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Hidden for every message, even for an unknown what code.
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			// 0: request succeeded, obj holds the list
			case 0:
				list = (List<Province>) msg.obj;
				if (list != null && !list.isEmpty()) {
					adapter = new ProvinceAdapter(getLayoutInflater(), list,province_id);
					listView.setAdapter(adapter);
				} else {
					// A null or empty list shows the placeholder text that initLoadingView set.
					errorTextView.setVisibility(View.VISIBLE);
				}
				break;
			// 1: request failed, obj holds the error message
			case 1:
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
}
