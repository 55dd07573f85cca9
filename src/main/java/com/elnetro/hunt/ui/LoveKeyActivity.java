package com.elnetro.hunt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.data.Keywords;
import com.elnetro.hunt.db.DBHelper;
import com.elnetro.hunt.db.DatabaseHelper;
import com.elnetro.hunt.task.HotWordsAsyncTask;

/**
 * 第一次进入：从热门关键字中选出感兴趣的，存为搜索关键字（首页“猜你喜欢”按它们推荐职位），然后进入首页
 */
public class LoveKeyActivity extends BaseActivity {

	private ListView keywordListView;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_key_ui);
		DBHelper.initContext(getApplicationContext());

		keywordListView = (ListView) findViewById(R.id.listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
		keywordListView.setAdapter(adapter);
		showKeywords();
		new HotWordsAsyncTask(handler, 2).execute();

		findViewById(R.id.startButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatabaseHelper db = new DatabaseHelper(LoveKeyActivity.this);
				SparseBooleanArray checked = keywordListView.getCheckedItemPositions();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (checked.get(i)) {
						db.saveSearchHistoryKey(adapter.getItem(i));
					}
				}
				startActivity(new Intent(LoveKeyActivity.this, HomeActivity.class));
				finish();
			}
		});
	}

	/** 显示已同步的热门关键字 */
	private void showKeywords() {
		adapter.clear();
		for (Keywords keywords : DBHelper.getInstance().getKeywords("")) {
			adapter.add(keywords.getName());
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showKeywords();
			}
		}
	};
}
