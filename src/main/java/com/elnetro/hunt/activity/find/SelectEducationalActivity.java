/*
 * Shows a list of Educational values for the user to pick one, and returns it under
 * INTENT_SELECTED_EDUCATIONAL with RESULT_OK. The list comes from the HuntApplication cache; when
 * that is null, PublicDataTask loads it and the handler builds the list on message 99 or offers a
 * retry on -99. Setting INTENT_IS_DISPLAY_BUXIAN to false drops the 不限 entry, and an incoming
 * INTENT_SELECTED_EDUCATIONAL is passed to the adapter as the current selection.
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
import com.elnetro.hunt.activity.find.adapter.SelectEducationalAdapter;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Educational;

import java.util.ArrayList;
import java.util.List;

public class SelectEducationalActivity extends BaseActivity {

	public static final String INTENT_SELECTED_EDUCATIONAL = "intentSelectedEducational";
	/**
	 * Optional flag, default true; false hides the 不限 entry in initListView.
	 */
	public static final String INTENT_IS_DISPLAY_BUXIAN = "intentIsDisplayBuxian";

	private List<Educational> educationals;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_educational);

		initView();

		// A null cache triggers the fetch; the list is then built later by handler once the task
		// reports back.
		if(HuntApplication.getInstance().getEducationals()==null){
			getPublicData();
		}else{
			educationals=HuntApplication.getInstance().getEducationals();
			initListView();
		}
	}

	private void initView() {
		initTitleView(true, false, "选择学历");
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
			// 99 means success: the list is reread from the application cache, not taken from the
			// message.
			case 99:
				stopLoading();
				educationals = HuntApplication.getInstance().getEducationals();
				initListView();
				break;
			// -99 expects msg.obj to hold the error text; the retry button restarts loading and
			// reruns the task with the same handler.
			case -99:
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
		ListView lvEducational = (ListView) findViewById(R.id.lv_select_educational);
		
		// 设置是否显示不限选项
		if (!getIntent().getBooleanExtra(INTENT_IS_DISPLAY_BUXIAN, true)) {
			// This removes the entry from a copy of the list the application holds, so that list
			// keeps it for later users. Only the first match is removed.
			educationals = new ArrayList<Educational>(educationals);
			for (int i = 0; i < educationals.size(); i++) {
				if (educationals.get(i).getName().equals("不限")) {
					educationals.remove(i);
					break;
				}
			}
		}

		SelectEducationalAdapter seleEducationalAdapter = new SelectEducationalAdapter(this, educationals);
		seleEducationalAdapter.setSelectedEducational((Educational) getIntent().getSerializableExtra(INTENT_SELECTED_EDUCATIONAL));
		lvEducational.setAdapter(seleEducationalAdapter);
		lvEducational.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The result is whatever SelectEducationalAdapter returns for this position, cast
				// to Educational.
				data.putExtra(INTENT_SELECTED_EDUCATIONAL, (Educational) parent.getItemAtPosition(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

}
