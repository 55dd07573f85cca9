/*
 * Lets the user pick a third-level position under the level-2 id passed in the intent and returns
 * the chosen item to the caller. onCreate reads the ids, shows the loading view and starts a
 * public-data task filtered by the level-2 id. The handler then shows the list on message 10 or
 * the error text on message 11. Tapping a row returns that Positionlevel3 with RESULT_OK and
 * finishes.
 */
package com.elnetro.hunt.ui.resume;

import android.app.Activity;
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
import com.elnetro.hunt.ui.resume.adapter.Positionlevel3Adapter;
import com.elnetro.hunt.ui.resume.data.Positionlevel3;

import java.util.List;

public class PositionLevel3ListActivity extends BaseActivity {
	private ListView listView;
	private List<Positionlevel3> list;
	private Positionlevel3Adapter adapter;
	/**
	 * Both ids default to 0 when the extra is absent; positionid is passed only to the adapter,
	 * while positionlevel2id filters the request.
	 */
	private int positionid;
	private int positionlevel2id;

	private LinearLayout loadingLayout;
	private TextView errorTextView;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including unknown codes, so the loading indicator never
			// stays after the task replies.
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 10:
				list = (List<Positionlevel3>) msg.obj;
				// A null or empty result shows the "no data" text preset in initLoadingView.
				if (list == null || list.isEmpty()) {
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					adapter = new Positionlevel3Adapter(getLayoutInflater(),
							list, positionid);
					listView.setAdapter(adapter);
				}
				break;
			case 11:
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		positionid = getIntent().getIntExtra("positionid", 0);
		positionlevel2id = getIntent().getIntExtra("positionlevel2id", 0);

		setContentView(R.layout.my_resume_option_ui);

		// 顶部标题
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择职位");

		// 标题左边返回按钮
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes list directly; rows exist only after message 10 has set
				// an adapter over that same list.
				Positionlevel3 positionlevel3 = list.get(arg2);
				Intent intent = new Intent();
				intent.putExtra("positionlevel3", positionlevel3);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		});

		load();
	}

	private void load() {
		// The same code 15 is passed both as the int type and as the string option.
		int type = 15;
		String option = "15";
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler, type,
				option);
		task.setPositionLevel2Id(positionlevel2id);
		task.execute();
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);

		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);
	}
}
