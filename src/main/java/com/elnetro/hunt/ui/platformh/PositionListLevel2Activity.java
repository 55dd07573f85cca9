/*
 * Lets the user pick up to three level-2 positions from a list grouped under level-1 positions,
 * and returns the choice to the caller as comma-joined id and name strings. Loading runs in steps:
 * load starts a public-data task, handler code 10 stores both lists and calls init, init groups
 * the level-2 items by level-1 id on a worker thread and posts code 1, and code 1 builds the
 * adapter, expands every group and reveals the confirm button. Code 11 shows an error text
 * instead. The selection passed in through the intent goes to the adapter, so earlier picks appear
 * checked.
 */
package com.elnetro.hunt.ui.platformh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class PositionListLevel2Activity extends BaseActivity{
	private ExpandableListView listView;
	private List<Positionlevel1> positionlevel1s;
	private List<Positionlevel2> positionlevel2s;
	private Map<Integer, List<Positionlevel2>> positionMap;
	private PositionLevel2Adapter adapter;
	private View rightView;
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	/**
	 * Hold the incoming selection from the caller, and are overwritten with the new selection when
	 * the user confirms.
	 */
	private String positionids;
	private String positionnames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		positionids = getIntent().getStringExtra("positionids");
		positionnames = getIntent().getStringExtra("positionnames");
		setContentView(R.layout.my_resume_option_expand_ui);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择职位");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rightView = findViewById(R.id.rightLayout);
		// The confirm button stays hidden until the list is built, so the adapter cannot be null
		// when it is pressed.
		rightView.setVisibility(View.INVISIBLE);
		ImageView iserview = (ImageView) findViewById(R.id.rightImage);
		iserview.setBackgroundResource(R.drawable.ok);
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's two lists are index-aligned, so id i and name i are joined
				// together; e.g. [5, 9] and [A, C] become "5,9," and "A,C," before the trailing
				// comma is cut.
				List<String> ids = adapter.getSelectIds();
				List<String> names = adapter.getSelectObjs();
				positionids = "";
				positionnames = "";
				for(int i = 0; i < ids.size();i++){
					String idString = ids.get(i);
					String nameString = names.get(i);
					positionids += idString +",";
					positionnames += nameString +",";
				}
				// With nothing selected both strings stay empty and are returned as empty strings,
				// which clears the caller's position button.
				if(positionids.length() > 1){
					positionids = positionids.substring(0,positionids.length()-1);
					positionnames = positionnames.substring(0,positionnames.length()-1);
				}
				Intent intent = new Intent();
				intent.putExtra("positionids", positionids);
				intent.putExtra("positionnames", positionnames);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
		initLoadingView();
		
		listView = (ExpandableListView) findViewById(R.id.expandbleList);
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				Positionlevel1 group = positionlevel1s.get(groupPosition);
				Positionlevel2 child = positionMap.get(group.getPositionid()).get(childPosition);
				// isCanSelect toggles the item and returns false only when an addition would go
				// past the three-item cap.
				boolean result = adapter.isCanSelect(child);
				if(!result)
					Toast.makeText(getApplicationContext(), "不能超过3个", Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming group clicks keeps the groups from collapsing; all of them are
				// expanded once the adapter is set.
				return true;
			}
		});
		load();
	}
	
	// groups the level-2 positions by their level-1 id off the UI thread
	private void init(){
		new Thread(){
			@Override
			public void run() {
				try{
					// The map is built off the main thread and read only after the code 1 message
					// reaches the handler.
					positionMap = new HashMap<Integer, List<Positionlevel2>>();
					for(Positionlevel2 data : positionlevel2s){
						// Items are bucketed by level-1 id in their incoming order; for example,
						// level-1 ids 3, 3 and 7 give {3: [a, b], 7: [c]}.
						int level1id = data.getLevel1id();
						
						if(positionMap.containsKey(level1id)){
							positionMap.get(level1id).add(data);
						}else{
							List<Positionlevel2> list = new ArrayList<Positionlevel2>();
							list.add(data);
							positionMap.put(level1id, list);
						}
					}
				}catch(Exception e){
					// A failure is only logged, and code 1 is still sent afterwards, so the
					// loading view is taken down either way.
					e.printStackTrace();
				}
				
				handler.sendEmptyMessage(1);
			}
		}.start();
	}
	
	private void load(){
		int type = 5;
		String option = "5,6";
		PublicDataAsyncTask task = new PublicDataAsyncTask(handler, type, option);
		task.execute();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			   case 1:
				   loadingLayout.setVisibility(View.GONE);
				   // A null or empty map counts as no data, so the default text set in
				   // initLoadingView is shown.
				   if(positionMap == null || positionMap.isEmpty()){
					   errorTextView.setVisibility(View.VISIBLE);
				   }else{
					   adapter = new PositionLevel2Adapter(getApplicationContext(), positionlevel1s, 
							   positionMap, positionids, positionnames);
					   listView.setAdapter(adapter);
					   // Every group is expanded, which together with the consumed group clicks
					   // shows all positions at once.
					   for(int i = 0; i < positionlevel1s.size(); i++)
						     listView.expandGroup(i);
					   rightView.setVisibility(View.VISIBLE);
				   }
				   break;
			   // Code 10 carries the PublicData result; the grouping is handed to init instead of
			   // being done on the main thread here.
			   case 10:{
				   PublicData publicData = (PublicData) msg.obj;
				   positionlevel1s = publicData.getPositionlevel1();
				   positionlevel2s = publicData.getPositionlevel2();
				   init();
				   break;
			   }		            
			   case 11:
				   // Code 11 carries an error String that replaces the default no-data text.
				   loadingLayout.setVisibility(View.GONE);
				   errorTextView.setText((String)msg.obj);
				   errorTextView.setVisibility(View.VISIBLE);
				   break;
			}
		}
	};
	
	/**
	 * Starts in the loading state, with the error text hidden and preset to the message used when
	 * the list comes back empty.
	 */
	private void initLoadingView(){
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setText("暂无数据");
		errorTextView.setVisibility(View.GONE);
	}
}
