package com.elnetro.hunt.ui.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;

/**
 * 隐私设置：列出隐私选项，勾选当前的 privacy；选中的序号作为 privacy 返回
 */
public class PrivacyListActivity extends BaseActivity {

	private String[] items = { "公开（人才库可见）", "不公开" };
	private int privacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		privacy = getIntent().getIntExtra("privacy", -1);
		setContentView(R.layout.my_resume_option_ui);
		((TextView) findViewById(R.id.title)).setText("隐私设置");
		findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.loadingLayout).setVisibility(View.GONE);
		findViewById(R.id.error_message).setVisibility(View.GONE);

		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.option_list_item, R.id.text, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.findViewById(R.id.select).setVisibility(position == privacy ? View.VISIBLE : View.GONE);
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != privacy) {
					Intent intent = new Intent();
					intent.putExtra("privacy", position);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
	}
}
