/*
 * Shows the industries cached in HuntApplication for the user to pick one, and returns it under
 * INTENT_SELECTED_INDUSTRY with RESULT_OK. When the cache is null, PublicDataTask fetches it and
 * the handler builds the list on message 99 or offers a retry on -99. A passed-in
 * INTENT_SELECTED_INDUSTRY is handed to the adapter as the current selection.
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
import com.elnetro.hunt.activity.find.adapter.SelectIndustryAdapter;
import com.elnetro.hunt.application.HuntApplication;
import com.elnetro.hunt.entity.Industry;

import java.util.List;

public class SelectIndustryActivity extends BaseActivity {

	public static final String INTENT_SELECTED_INDUSTRY = "intentSelectedIndustry";
	
	private List<Industry> industries;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_industry);
		
		initView();
		
		// Only a null cache triggers the fetch; an empty list is shown as it is.
		if(HuntApplication.getInstance().getIndustries()==null){
			getPublicData();
		}else{
			industries=HuntApplication.getInstance().getIndustries();
			initListView();
		}
	}
	
	private void initView() {
		initTitleView(true, false, "选择行业");
	}
	
	private void getPublicData() {
		new PublicDataTask(this, handler).execute();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after finish are discarded along with anything still queued.
			if (isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}
			switch (msg.what) {
			case 99:
				stopLoading();
				industries = HuntApplication.getInstance().getIndustries();
				initListView();
				break;
			case -99:
				// Error text is read from msg.obj; the retry restarts loading and runs the task
				// again with this handler.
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
		ListView lvIndustry = (ListView) findViewById(R.id.lv_select_industry);
		SelectIndustryAdapter selectIndustryAdapter = new SelectIndustryAdapter(this, industries);
		// Null when the caller passed no selection; it goes to the adapter without a check.
		selectIndustryAdapter.setSelectedIndustry((Industry) getIntent().getSerializableExtra(INTENT_SELECTED_INDUSTRY));
		lvIndustry.setAdapter(selectIndustryAdapter);

		lvIndustry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra(INTENT_SELECTED_INDUSTRY, (Industry) parent.getItemAtPosition(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
