/*
 * Shows a resume's work entries and lets the user add, edit or delete them through
 * WorkEditActivity, started for a result. The resume comes from the launching intent, or from
 * saved state after recreation. Its works list is the same object held by this activity's list
 * field and by the adapter, so onActivityResult changes it and then notifies the adapter. Leaving
 * by the back view or the back key goes through onBack, which returns the resume only if some edit
 * came back with RESULT_OK.
 */
package com.elnetro.hunt.ui.resume;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.adapter.WorkListAdapter;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;
import com.elnetro.hunt.ui.resume.data.Work;

import java.util.ArrayList;
import java.util.List;

public class WorkListActivity extends ListActivity {
	
	private ResumeInfo resumeInfo;
	private List<Work> list;
	private WorkListAdapter adapter;
	/**
	 * Index of the row last tapped. The UPDATE branch replaces or removes the entry at this index,
	 * so it is saved with instance state to survive recreation between the tap and the result.
	 */
	private int selectLocation;
	/**
	 * Request codes matched in onActivityResult: ADD comes from the title-bar button, UPDATE from
	 * a row tap.
	 */
	public final int ADD = 1;
	public final int UPDATE = 2;
	/**
	 * Set true after any RESULT_OK edit and never reset. onBack sets a result only when it is
	 * true.
	 */
	private boolean needResult = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_experience_ui);
		
		// Saved state takes precedence over the intent, so a recreated activity keeps edits
		// already applied to resumeInfo.
		if (savedInstanceState != null) {
			resumeInfo = (ResumeInfo)savedInstanceState.getSerializable("resumeInfo");
			needResult = savedInstanceState.getBoolean("needResult");
			selectLocation = savedInstanceState.getInt("selectLocation");
		} else {
			resumeInfo = (ResumeInfo)getIntent().getSerializableExtra("resumeInfo");
		}
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("工作经历");
		
		View backView = this.findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBack();
			}
		});
		
		View rightView = this.findViewById(R.id.rightLayout);
		((ImageView)this.findViewById(R.id.rightImage)).setBackgroundResource(R.drawable.add);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WorkListActivity.this, WorkEditActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("resumeid", resumeInfo.getResumeid());
				startActivityForResult(intent, ADD);
			}
		});
		// A resume without works gets an empty list stored back into it, so list, adapter and
		// resumeInfo share one List from here on.
		if (resumeInfo != null) {
			list = resumeInfo.getWorks();
			if (list == null) {
				list = new ArrayList<Work>();
				resumeInfo.setWorks(list);
			}
			adapter = new WorkListAdapter(getLayoutInflater(), list);
			setListAdapter(adapter);
		}
		
		// Returning false leaves the long press unconsumed, so default handling continues.
		getListView().setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				return false;
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("resumeInfo", resumeInfo);
		outState.putBoolean("needResult", needResult);
		outState.putInt("selectLocation", selectLocation);
	}

	/**
	 * For what values -1 and 1, shows msg.obj, which must be a String, as a long toast; other
	 * values are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
			case 1:
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String completeness;
			switch (requestCode) {
			case ADD:
				needResult = true;
				completeness = bundle.getString("completeness");
				Work work = (Work)bundle.getSerializable("work");
				if (resumeInfo != null) {
					// Adds through getWorks(), which onCreate set to list when the resume had no
					// works.
					resumeInfo.getWorks().add(work);
					list = resumeInfo.getWorks();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					resumeInfo.setCompleteness(completeness);
				}
				break;
			case UPDATE:
				needResult = true;
				// This returned type is read from the result. 0 means the edited work replaces the
				// entry at selectLocation, and any other value means a deletion. For example,
				// after a tap on row 2, type 0 sets list[2] to the returned work, while type 1
				// removes list[2] and shifts later rows up.
				int type = bundle.getInt("type");
				if (type == 0) {
					Work updatework = (Work)bundle.getSerializable("work");
					list.set(selectLocation, updatework);
					resumeInfo.setWorks(list);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} else {
					completeness = bundle.getString("completeness");
					resumeInfo.setCompleteness(completeness);
					list.remove(selectLocation);
					resumeInfo.setWorks(list);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		selectLocation = position;
		Work work = list.get(position);
		Intent intent = new Intent(this, WorkEditActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("resumeid", resumeInfo.getResumeid());
		intent.putExtra("work", work);
		startActivityForResult(intent, UPDATE);
		
	}
	
	/*
	 * 捕捉返回事件按钮
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// 4 is KeyEvent.KEYCODE_BACK. Routing it through onBack sets the result before finishing,
		// and returning true skips the default back handling.
		if (keyCode == 4) {
			onBack();
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
	
	private void onBack() {
		if (needResult) {
			Intent intent = new Intent();
			intent.putExtra("resumeInfo", resumeInfo);
			setResult(RESULT_OK, intent);
		}
		this.finish();
	}
}
