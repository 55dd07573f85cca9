/*
 * Picks one Level from the list cached in HuntApplication and returns it under
 * INTENT_SELECTED_LEVEL with RESULT_OK. If the cache is null, PublicDataTask loads it and the
 * handler calls initListView on message 99 or shows a retry on -99.
 */
package com.elnetro.hunt.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.task.PublicDataTask;
import com.elnetro.hunt.activity.find.adapter.SelectLevelAdapter;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Level;

import java.util.List;

public class SelectLevelActivity extends BaseActivity {

	public static final String INTENT_SELECTED_LEVEL = "intentSelectedLevel";

	/**
	 * Filled from the application cache, either in onCreate or after the task reports success.
	 */
	private List<Level> levels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_level);

		initView();

		if (HuntApplication.getInstance().getLevels() == null) {
			getPublicData();
		} else {
			levels = HuntApplication.getInstance().getLevels();
			initListView();
		}
	}

	private void initView() {
		initTitleView(true, false, "选择级别");
	}

	private void getPublicData() {
		new PublicDataTask(this, handler).execute();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}
			switch (msg.what) {
			case 99:
				stopLoading();
				// On success the levels are reread from the application cache; the message carries
				// no data used here.
				levels = HuntApplication.getInstance().getLevels();
				initListView();
				break;
			case -99:
				// Failure expects error text in msg.obj; the retry restarts loading and reruns the
				// task.
				stopLoading(msg.obj.toString(), "重新加载", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startLoading();
						getPublicData();
					}
				});
				break;
			}
		};
	};

	private void initListView() {
		ListView lvLevel = (ListView) findViewById(R.id.lv_select_level);

		SelectLevelAdapter selectLevelAdapter = new SelectLevelAdapter(this, levels);
		selectLevelAdapter.setSelectedLevel((Level) getIntent().getSerializableExtra(INTENT_SELECTED_LEVEL));
		lvLevel.setAdapter(selectLevelAdapter);
		lvLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Returns the adapter item for the tapped row as the result and closes the picker.
				data.putExtra(INTENT_SELECTED_LEVEL, (Level) parent.getItemAtPosition(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

}
