/*
 * Shows the full details of one talent-pool resume, fetched by ResumeDetailAsyncTask for the
 * resumeid passed in the intent. A positionid extra decides the action button: without it the
 * button opens ResumeMatchPositionActivity, and with it RecommendResonActivity for that position.
 * The button and the content stay hidden until the handler receives a ResumeInfo and initView
 * fills the basic info, intention, work, project and education sections. A failure reply shows its
 * message in the error view instead.
 */
package com.elnetro.hunt.ui.talentpool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.position.RecommendResonActivity;
import com.elnetro.hunt.ui.resume.data.Education;
import com.elnetro.hunt.ui.resume.data.Hope;
import com.elnetro.hunt.ui.resume.data.Project;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;
import com.elnetro.hunt.ui.resume.data.Work;
import com.elnetro.hunt.ui.resume.view.BasicInfoView;
import com.elnetro.hunt.ui.resume.view.EducationView;
import com.elnetro.hunt.ui.resume.view.HopeView;
import com.elnetro.hunt.ui.resume.view.ProjectView;
import com.elnetro.hunt.ui.resume.view.WorkView;
import com.elnetro.hunt.ui.talentpool.task.ResumeDetailAsyncTask;

import java.util.List;

public class TalentpoolResumeActivity extends BaseActivity {

	private AQuery aq;
	private Button rightButton;
	private LinearLayout loadingLayout;
	private TextView errorTextView;
	private View contentView;
	private LinearLayout basicInfoLayout;
	private LinearLayout hopeLayout;
	private LinearLayout educationLayout;
	private LinearLayout workLayout;
	private LinearLayout projectLayout;
	private ResumeInfo resumeInfo;
	private String resumeid;
	private String positionid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talent_pool_resume_ui);
		resumeid = getIntent().getStringExtra("resumeid");
		positionid = getIntent().getStringExtra("positionid");
		String name = getIntent().getStringExtra("name");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(name);
		View backView = findViewById(R.id.backLayout);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = (Button) findViewById(R.id.rightButton);
		// The list fragment passes only resumeid and name, so when opened from it positionid is
		// null and the button matches positions.
		if(TextUtils.isEmpty(positionid)) {
			rightButton.setText("匹配职位");
		} else {
			rightButton.setText("推荐");
		}
		// Stays hidden until a resume has loaded; initView makes it visible.
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checked again at click time with the same test, so the target activity always
				// agrees with the label set above.
				if(TextUtils.isEmpty(positionid)) {
					Intent intent = new Intent(TalentpoolResumeActivity.this, ResumeMatchPositionActivity.class);
					intent.putExtra("resumeid", resumeid);
					startActivity(intent);
				} else {
					Intent intent = new Intent(TalentpoolResumeActivity.this, RecommendResonActivity.class);
					intent.putExtra("positionid", positionid);
					intent.putExtra("resumeid", resumeid);
					startActivity(intent);
				}
			}
		});
		initLoadingView();
		aq = new AQuery(this);
		contentView = findViewById(R.id.contentLayout);
		basicInfoLayout = (LinearLayout) aq.id(R.id.basicInfoLayout).getView();
		hopeLayout = (LinearLayout) aq.id(R.id.hopeLayout).getView();
		educationLayout = (LinearLayout) aq.id(R.id.educationLayout).getView();
		workLayout = (LinearLayout) aq.id(R.id.workLayout).getView();
		projectLayout = (LinearLayout) aq.id(R.id.projectLayout).getView();
		loadResumeFromNet(resumeid);
	}

	private void initLoadingView() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorTextView = (TextView) findViewById(R.id.error_message);
		errorTextView.setVisibility(View.GONE);
	}

	private void loadResumeFromNet(String resumeid) {
		ResumeDetailAsyncTask task = new ResumeDetailAsyncTask(handler, resumeid);
		task.execute();
	}

	/**
	 * what 0 carries the ResumeInfo in obj, and what 1 carries an error String. Either reply hides
	 * the loading view.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingLayout.setVisibility(View.GONE);
				resumeInfo = (ResumeInfo) msg.obj;
				initView();
				break;

			case 1:
				loadingLayout.setVisibility(View.GONE);
				errorTextView.setVisibility(View.VISIBLE);
				errorTextView.setText((String) msg.obj);
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Only appends views to the section layouts and never clears them, so each call adds another
	 * full copy of every section. It relies on resumeInfo already being set by the handler.
	 */
	private void initView() {
		rightButton.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
		LayoutInflater inflater = getLayoutInflater();
		BasicInfoView basicInfoView = new BasicInfoView(
				getApplicationContext(), inflater, resumeInfo);
		basicInfoLayout.addView(basicInfoView.getView());

		Hope hope = resumeInfo.getHopes();
		if (hope != null) {
			// An intention whose id is empty is treated like a missing one and gets the same
			// placeholder text.
			if (TextUtils.isEmpty(hope.getHope_id())) {
				TextView textView = (TextView) inflater.inflate(
						R.layout.my_resume_no_data_ui, null);
				textView.setText("暂时还没有添加任何求职意向");
				hopeLayout.addView(textView);
			} else {
				HopeView hopeView = new HopeView(inflater, hope);
				hopeLayout.addView(hopeView.getView());
				hopeView.refreshView();
			}
		} else {
			TextView textView = (TextView) inflater.inflate(
					R.layout.my_resume_no_data_ui, null);
			textView.setText("暂时还没有添加任何求职意向");
			hopeLayout.addView(textView);
		}

		List<Work> works = resumeInfo.getWorks();
		if (works != null && works.size() > 0) {
			for (int i = 0; i < works.size(); i++) {
				Work work = works.get(i);
				WorkView workFragment = new WorkView(inflater, work);
				workLayout.addView(workFragment.getView());
				workFragment.refreshView();
				// Only the last entry hides its bottom divider. With 3 work entries that is i ==
				// 2, and a single entry hides its own.
				if (i == works.size() - 1) {
					workFragment.setBottomLineGone();
				}
			}
		} else {
			TextView textView = (TextView) inflater.inflate(
					R.layout.my_resume_no_data_ui, null);
			textView.setText("暂时还没有添加任何工作经历");
			workLayout.addView(textView);
		}

		List<Project> projects = resumeInfo.getProjects();
		if (projects != null && projects.size() > 0) {
			for (int i = 0; i < projects.size(); i++) {
				Project project = projects.get(i);
				ProjectView projectFragment = new ProjectView(inflater, project);
				projectLayout.addView(projectFragment.getView());
				projectFragment.refreshView();
				if (i == projects.size() - 1) {
					projectFragment.setBottomLineGone();
				}
			}
		} else {
			TextView textView = (TextView) inflater.inflate(
					R.layout.my_resume_no_data_ui, null);
			textView.setText("暂时还没有添加任何项目经历");
			projectLayout.addView(textView);
		}

		List<Education> educations = resumeInfo.getEducations();
		// As with work and projects, a null or empty list gets one placeholder TextView instead of
		// entries.
		if (educations != null && educations.size() > 0) {
			for (int i = 0; i < educations.size(); i++) {
				Education education = educations.get(i);
				EducationView educationFragment = new EducationView(inflater,
						education);
				educationLayout.addView(educationFragment.getView());
				educationFragment.refreshView();
				if (i == educations.size() - 1) {
					educationFragment.setBottomLineGone();
				}
			}
		} else {
			TextView textView = (TextView) inflater.inflate(
					R.layout.my_resume_no_data_ui, null);
			textView.setText("暂时还没有添加任何教育经历");
			educationLayout.addView(textView);
		}
	}

}
