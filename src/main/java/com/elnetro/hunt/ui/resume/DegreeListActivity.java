/*
 * Shows the education levels loaded by a PublicDataAsyncTask (type 7) and returns the tapped level
 * to the caller. Level id 0 is dropped from the list, so it can't be chosen. The id passed in
 * marks the current level and decides whether a tap sets a result.
 */
package com.elnetro.hunt.ui.resume;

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
import com.elnetro.hunt.ui.resume.adapter.EducationLevelAdapter;
import com.elnetro.hunt.ui.resume.data.Educationlevel;

import java.util.ArrayList;
import java.util.List;

public class DegreeListActivity extends BaseActivity {

	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private ListView listView;
	private List<Educationlevel> list;
	private EducationLevelAdapter adapter;
	private int educationid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default of 0 is the filtered-out id, so with no extra every shown level differs and
		// returns a result.
		educationid = this.getIntent().getIntExtra("educationid", 0);
		setContentView(R.layout.my_resume_option_ui);
		((TextView)findViewById(R.id.title)).setText("选择学历");
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DegreeListActivity.this.finish();
			}
		});
	
		initLoadingView();
		
		listView = (ListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Educationlevel educationlevel = list.get(arg2);
				// Picking the level already held finishes without a result, which the caller sees
				// as cancelled.
				if (educationlevel.getLevelid() != educationid) {
					Intent intent = new Intent();
					intent.putExtra("educationlevel", educationlevel);
					DegreeListActivity.this.setResult(RESULT_OK, intent);
				}
				DegreeListActivity.this.finish();
			}
		});
		load();
	}
	
	
	 /**
     * 载入数据
     */
    private void load() {
    	 int type = 7;   // 任务类型
		 String option = "7";
		 PublicDataAsyncTask task = new PublicDataAsyncTask(handler,type,option);
		 task.execute();
    }
    
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 10: {
				// The server list is kept separate so the filtered copy can be built from it.
				List<Educationlevel> tempList = (List<Educationlevel>)msg.obj;
				if (tempList == null || tempList.isEmpty()) {
					errorTextView.setVisibility(View.VISIBLE);
				} else {
					list = new ArrayList<Educationlevel>();
					if (tempList != null && tempList.size() > 0) {
						for (Educationlevel educationlevel : tempList) {
							//要求学历不能选不限
							if (educationlevel.getLevelid() != 0) {
								list.add(educationlevel);
							}
						}
					}
					adapter = new EducationLevelAdapter(getLayoutInflater(),list,educationid);
					listView.setAdapter(adapter);
				}
				break;
			}
			case 11: {
				// Message 11 is expected to carry the error text as its object.
				errorTextView.setText((String)msg.obj);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			}	
			default:
				break;
			}
			
		}
	};

	private void initLoadingView(){
		loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView)findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);
	}
}
