/*
 * Shows the education entries of a ResumeInfo and opens EducationEditActivity to add an entry or
 * to edit or delete the tapped one. Each OK result changes the shared list in place, sets it back
 * on resumeInfo and refreshes the adapter, and sets needResult so that onBack returns the changed
 * ResumeInfo. resumeInfo, needResult and selectLocation are saved with the instance state, so a
 * result that arrives after the activity is recreated still applies to the right row.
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
import com.elnetro.hunt.ui.resume.adapter.EducationListAdapter;
import com.elnetro.hunt.ui.resume.data.Education;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;

import java.util.ArrayList;
import java.util.List;

public class EducationListActivity extends ListActivity {

	private ResumeInfo resumeInfo;
	private List<Education> list;

	/**
	 * Index of the row last tapped; an UPDATE result replaces or removes the row at this index.
	 */
	private int selectLocation;

	/**
	 * The add button passes the literal 1, which equals ADD, so its result takes the ADD branch.
	 */
	public final int ADD = 1;
	public final int UPDATE = 2;

	private EducationListAdapter adapter;

	/**
	 * Set by any OK result from the edit screen; only then does onBack set a result.
	 */
	private boolean needResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_resume_experience_ui);

		// Saved state takes precedence over the intent so that changes made before recreation are
		// not lost.
		if (savedInstanceState != null) {
			resumeInfo = (ResumeInfo) savedInstanceState.getSerializable("resumeInfo");
			needResult = savedInstanceState.getBoolean("needResult");
			selectLocation = savedInstanceState.getInt("selectLocation");
		} else {
			resumeInfo = (ResumeInfo) getIntent().getSerializableExtra("resumeInfo");
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("教育经历");

		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		View rightView = findViewById(R.id.rightLayout);
		ImageView rightImageView = (ImageView) findViewById(R.id.rightImage);
		rightImageView.setBackgroundResource(R.drawable.add);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EducationListActivity.this, EducationEditActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("resumeid", resumeInfo.getResumeid());
				startActivityForResult(intent, 1);
			}
		});

		if (resumeInfo != null) {
			list = resumeInfo.getEducations();

			// A null list becomes an empty ArrayList for the adapter. This new list is set back
			// on resumeInfo in the ADD branch.
			if (list == null) {
				list = new ArrayList<Education>();
			}

			adapter = new EducationListAdapter(getLayoutInflater(), list);
			this.setListAdapter(adapter);
		}

		// Returning false leaves the long click unconsumed.
		this.getListView().setOnLongClickListener(
				new View.OnLongClickListener() {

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
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();

			switch (requestCode) {
			case ADD:
				needResult = true;

				// The bundle is the one the edit screen's handler copied from the task message,
				// carrying the new entry and the resume's updated completeness.
				String completeness = bundle.getString("completeness");
				Education education = (Education) bundle.getSerializable("education");
				// The new entry is added to the shown list, which is set on the resume, then the
				// adapter gets that same list again.
				list.add(education);
				resumeInfo.setEducations(list);
				adapter.setList(list);
				adapter.notifyDataSetChanged();

				resumeInfo.setCompleteness(completeness);

				break;
			case UPDATE:
				needResult = true;

				// A "type" of 0 means the entry was changed and replaces the row; any other value
				// is treated as a deletion, which also brings a new completeness. For example,
				// with 3 rows and selectLocation 1, removal drops row 1 and the former row 2 moves
				// to index 1.
				int type = bundle.getInt("type");
				if (type == 0) {
					Education updateEducation = (Education) bundle.getSerializable("education");
					list.set(selectLocation, updateEducation);
					resumeInfo.setEducations(list);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} else {
					String completeness2 = bundle.getString("completeness");
					resumeInfo.setCompleteness(completeness2);

					list.remove(selectLocation);
					resumeInfo.setEducations(list);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			default:
				break;
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		selectLocation = position;
		// The position indexes list directly, because the adapter shows that same list.
		Education education = list.get(position);
		Intent intent = new Intent(this, EducationEditActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("resumeid", resumeInfo.getResumeid());
		intent.putExtra("education", education);
		startActivityForResult(intent, UPDATE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Without changes no result is set, so the caller receives the default RESULT_CANCELED and
	 * keeps its own copy of the resume.
	 */
	private void onBack() {
		
		if(needResult){
			Intent intent = new Intent();
			intent.putExtra("resumeInfo", resumeInfo);
			setResult(RESULT_OK, intent);
		}
		
		finish();
	}
	/**
	 * Codes 1 and -1 both show msg.obj as a String toast; any other code is ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

}
