/*
 * Shows a fixed list of four job titles, with the caller's current choice marked from an intent
 * extra. A tap returns the chosen title under the same extra key and closes the screen.
 */
package com.elnetro.hunt.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.account.adapter.SelectPosition2Adapter;

import java.util.ArrayList;
import java.util.List;

public class SelectPositionActivity extends BaseActivity {

	/**
	 * Used both ways: it carries the current title in and the chosen title back out.
	 */
	public static final String INTENT_SELECTED_POSITION = "intentSelectedPosition";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_position);
		initView();
	}

	private void initView() {
		initTitleView(true, false, "选择职位");
		initListView();
	}

	private void initListView() {
		ListView lvPosition = (ListView) findViewById(R.id.lv_select_position);
		SelectPosition2Adapter selectPosition2Adapter = new SelectPosition2Adapter(
				this, getPositionData());
		selectPosition2Adapter.setSelectedPosition(getIntent().getStringExtra(
				INTENT_SELECTED_POSITION));
		lvPosition.setAdapter(selectPosition2Adapter);
		lvPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				data.putExtra(INTENT_SELECTED_POSITION,
						parent.getItemAtPosition(position).toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Builds a new hard-coded list on each call; its order is the display order.
	 */
	private List<String> getPositionData() {
		List<String> positions = new ArrayList<String>();
		positions.add("寻访员");
		positions.add("助理顾问");
		positions.add("猎头顾问");
		positions.add("资深猎头顾问");
		return positions;
	}
}
