package com.elnetro.hunt.ui.resume;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.task.PublicDataAsyncTask;
import com.elnetro.hunt.ui.resume.data.Positionlevel1;
import com.elnetro.hunt.ui.resume.data.Positionlevel2;
import com.elnetro.hunt.ui.resume.data.PublicData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择职位：一级职能下列出二级职能，选中二级后在 PositionLevel3ListActivity 中选三级，
 * 选中的 Positionlevel3 作为 "positionlevel3" 返回
 */
public class PositionListActivity extends BaseActivity {
	private static final int LEVEL3 = 1;

	private int positionid;
	private ExpandableListView listView;
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private List<List<Positionlevel2>> children = new ArrayList<List<Positionlevel2>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		positionid = getIntent().getIntExtra("positionid", 0);
		setContentView(R.layout.my_resume_option_expand_ui);
		((TextView) findViewById(R.id.title)).setText("选择职位");
		findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);

		listView = (ExpandableListView) findViewById(R.id.expandbleList);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(PositionListActivity.this, PositionLevel3ListActivity.class);
				intent.putExtra("positionid", positionid);
				intent.putExtra("positionlevel2id", children.get(groupPosition).get(childPosition).getPositionid());
				startActivityForResult(intent, LEVEL3);
				return true;
			}
		});

		new PublicDataAsyncTask(handler, 5, "5,6").execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LEVEL3 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingLayout.setVisibility(View.GONE);
			if (msg.what == 10) {
				PublicData publicData = (PublicData) msg.obj;
				List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
				List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
				for (Positionlevel1 level1 : publicData.getPositionlevel1()) {
					List<Positionlevel2> level2s = new ArrayList<Positionlevel2>();
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					for (Positionlevel2 level2 : publicData.getPositionlevel2()) {
						if (level2.getLevel1id() == level1.getPositionid()) {
							level2s.add(level2);
							rows.add(row(level2.getPositionname()));
						}
					}
					children.add(level2s);
					groupData.add(row(level1.getPositionname()));
					childData.add(rows);
				}
				if (groupData.isEmpty()) {
					errorTextView.setVisibility(View.VISIBLE);
					return;
				}
				listView.setAdapter(new SimpleExpandableListAdapter(PositionListActivity.this, groupData,
						R.layout.my_resume_expand_list_item, new String[] { "name" }, new int[] { R.id.text }, childData,
						R.layout.option_list_item, new String[] { "name" }, new int[] { R.id.text }));
			} else if (msg.what == 11) {
				errorTextView.setText((String) msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
			}
		}
	};

	private static Map<String, String> row(String name) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("name", name);
		return row;
	}
}
