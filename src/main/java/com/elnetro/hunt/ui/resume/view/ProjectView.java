/*
 * Renders one project entry into an inflated layout. getView must come first, because it creates
 * the AQuery that refreshView and setBottomLineGone use. refreshView always shows the project name
 * and period, and shows company, role and description only when they are non-empty.
 */
package com.elnetro.hunt.ui.resume.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.AQuery;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Project;

public class ProjectView {
	private AQuery aq;
	private Project project;
	private LayoutInflater inflater;
	
	public ProjectView(LayoutInflater inflater, Project project) {
		this.project = project;
		this.inflater = inflater;
	}
	
	/**
	 * Hides the separator line; requires getView to have run, since aq is null before that.
	 */
	public void setBottomLineGone() {
		aq.id(R.id.split_line).gone();
	}
	public View getView(){
		View childView = inflater.inflate(R.layout.my_resume_project_ui, null);
		aq = new AQuery(childView);
		return childView;
	}
	
	public void refreshView(){
		if(project != null){
			String projname = project.getProjname();
			String projcompname = project.getProjcompname();
			String projtitle = project.getProjtitle();
			String projdesc = project.getProjdesc();
			
			// The name is not checked, so a null name is printed as "null" after the label by
			// string concatenation.
			aq.id(R.id.projname).text("项目名称：" + projname);
			
			// Unpadded, like the other views: syear Y and smonth 3 give "Y年3月".
			String startTime =  project.getSyear() + "年" + project.getSmonth() + "月";
			String endTime = project.getEyear() + "年" + project.getEmonth() + "月";
			// Exactly 1 replaces the end date with "今", whatever eyear and emonth hold.
			if(project.getUntilnow() == 1){
				endTime = "今";
			}
			aq.id(R.id.time).text("起始时间：" + startTime + "至" + endTime);
			
			if(TextUtils.isEmpty(projcompname)){
				aq.id(R.id.projcompname).gone();
			} else {
				aq.id(R.id.projcompname).text("所在公司：" + projcompname).visible();
			}
			
			if(TextUtils.isEmpty(projtitle)){
				aq.id(R.id.projtitle).gone();
			} else {
				aq.id(R.id.projtitle).text("工作职务：" + projtitle).visible();
			}
			
			if(TextUtils.isEmpty(projdesc)){
				aq.id(R.id.projdesc).gone();
			} else {
				aq.id(R.id.projdesc).text("项目描述：" + projdesc).visible();
			}
		}
	}
	
}
