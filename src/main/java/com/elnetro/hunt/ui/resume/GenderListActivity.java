/*
 * Shows a two-row list for picking a gender and sends the choice back to the caller as an int
 * index. The incoming "gender" extra marks the current row with a check image. Tapping a row
 * returns that row's position under the same key, but only when it differs from the current value;
 * either way the screen closes.
 */
package com.elnetro.hunt.ui.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;

/**
 * 选择性别
 */
public class GenderListActivity extends BaseActivity {

	private LinearLayout loadingLayout;
	private TextView errorTextView;
	
	private ListView listView;
	
	/**
	 * Row labels; the list position doubles as the value sent back, so tapping "女" returns 0 and
	 * tapping "男" returns 1.
	 */
	private String[] items = {"女","男"};
	
	/**
	 * Index chosen earlier, passed in by the caller; -1 means none, so no row shows the check and
	 * any tap counts as a change.
	 */
	private int gender = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gender = getIntent().getIntExtra("gender", -1);
		
		setContentView(R.layout.my_resume_option_ui);

		((TextView)findViewById(R.id.title)).setText("选择性别");
		
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		initLoadingView();
		listView = (ListView) findViewById(R.id.listview);
		
		GenderAdapter adapter = new GenderAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the row that is already selected sets no result, so the caller receives
				// RESULT_CANCELED and keeps its value.
				if (GenderListActivity.this.gender != position) {
					Intent intent = new Intent();
					intent.putExtra("gender", position);
					
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
	}
	
	/**
	 * Both the loading view and the empty message stay hidden because the rows come from the fixed
	 * items array.
	 */
	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.GONE);
		
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);	
	}
	
	class GenderAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return items.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row may still hold another row's check state, which is why the image
			// visibility is set in both branches below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.option_list_item, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.text);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.select);
			
			text.setText(items[position]);
			if (gender == position) {
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
}
