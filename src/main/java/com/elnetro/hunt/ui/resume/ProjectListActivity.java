/*
 * Shows the project entries held in a ResumeInfo and keeps that object in step with edits made in
 * ProjectEditActivity. The add button opens the editor in add mode with request ADD, and tapping a
 * row opens it in edit mode with request UPDATE after recording the row's position.
 * onActivityResult then appends, replaces or removes the entry in the shared list, refreshes the
 * adapter and updates the resume's completeness. The needResult flag records that something
 * changed, so onBack returns the updated ResumeInfo only in that case.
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
import com.elnetro.hunt.ui.resume.adapter.ProjectListAdapter;
import com.elnetro.hunt.ui.resume.data.Project;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;

import java.util.ArrayList;
import java.util.List;

public class ProjectListActivity extends ListActivity {
	public final int ADD = 1;
	public final int UPDATE = 2;

	/**
	 * Set by any successful add, update or delete, and kept in the saved state so the result is
	 * still returned after recreation.
	 */
	private boolean needResult = false;

	private ResumeInfo resumeInfo;
	private List<Project> list;
	private ProjectListAdapter adapter;
	private int selectLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_experience_ui);

		// After recreation the saved copy is used instead of the intent's, because the saved copy
		// holds the changes made so far.
		if (savedInstanceState != null) {
			resumeInfo = (ResumeInfo) savedInstanceState
					.getSerializable("resumeInfo");
			needResult = savedInstanceState.getBoolean("needResult");
			selectLocation = savedInstanceState.getInt("selectLocation");
		} else {
			Intent intent = getIntent();
			resumeInfo = (ResumeInfo) intent.getSerializableExtra("resumeInfo");
		}

		TextView framworkTitle = (TextView) findViewById(R.id.title);
		framworkTitle.setText("项目经历");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		View rightView = findViewById(R.id.rightLayout);
		ImageView rightImage = (ImageView) findViewById(R.id.rightImage);
		rightImage.setBackgroundResource(R.drawable.add);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProjectListActivity.this,
						ProjectEditActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("resumeid", resumeInfo.getResumeid());
				ProjectListActivity.this.startActivityForResult(intent, ADD);
			}
		});

		if (resumeInfo != null) {
			list = resumeInfo.getProjects();
			// A resume with no projects gives a null list, so an empty one is used and later adds
			// have a list to append to.
			if (list == null) {
				list = new ArrayList<Project>();
			}

			adapter = new ProjectListAdapter(getLayoutInflater(), list);
			setListAdapter(adapter);
		}

		getListView().setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The editor sets RESULT_OK only on success, so a cancelled or discarded edit changes
		// nothing here.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case ADD:
				needResult = true;
				String completeness = bundle.getString("completeness");
				Project addProject = (Project) bundle.getSerializable("project");

				// The new entry is added at the end, and the same list object is set back on both
				// the ResumeInfo and the adapter.
				list.add(addProject);
				resumeInfo.setProjects(list);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				resumeInfo.setCompleteness(completeness);
				break;
			case UPDATE:
				needResult = true;
				int type = bundle.getInt("type");
				// The same request code covers both edit and delete, and the bundle's "type" tells
				// them apart: 0 replaces the selected entry, and any other value removes it and
				// updates completeness. For example, deleting row 2 of 4 leaves 3 rows, and the
				// old row 3 moves up to index 2.
				if (type == 0) {
					Project updateProject = (Project) bundle.getSerializable("project");
					list.set(selectLocation, updateProject);
					resumeInfo.setProjects(list);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} else {
					String completeness1 = bundle.getString("completeness");
					resumeInfo.setCompleteness(completeness1);
					list.remove(selectLocation);
					resumeInfo.setProjects(list);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Kept for the UPDATE result. It is in the saved state, so it survives recreation.
		selectLocation = position;
		Project project = list.get(position);
		Intent intent = new Intent(this, ProjectEditActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("resumeid", resumeInfo.getResumeid());
		intent.putExtra("project", project);
		startActivityForResult(intent, UPDATE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void onBack() {
		// With no change, setResult is never called, so the caller receives the default cancelled
		// result and keeps its own copy.
		if (needResult) {
			Intent intent = new Intent();
			intent.putExtra("resumeInfo", resumeInfo);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes -1 and 1 both show the error text carried in msg.obj.
			switch (msg.what) {
			case -1:
			case 1:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

}
