/*
 * Renders one work-experience entry into an inflated layout. getView must be called before
 * refreshView or setBottomLineGone, because it creates the AQuery they use. refreshView always
 * shows company and period, and shows department, position name, industry name and job description
 * only when non-empty.
 */
package com.elnetro.hunt.ui.resume.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.AQuery;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Work;

@SuppressLint("ValidFragment")
public class WorkView {
	private AQuery aq;
	private Work work;
	private LayoutInflater inflater;
	
	public WorkView(LayoutInflater inflater, Work work) {
		this.work = work;
		this.inflater = inflater;
	}

	/**
	 * Each call inflates a fresh layout and rebinds aq, so later refreshes act only on the latest
	 * returned view.
	 */
	public View getView(){
		View childView = inflater.inflate(R.layout.my_resume_work_ui, null);
		aq = new AQuery(childView);
		return childView;
	}
	
	public void setBottomLineGone() {
		aq.id(R.id.split_line).gone();
	}
	
	public void refreshView(){	
		if(work != null){
			// Not checked for emptiness; a null company name is printed as "null" after the label.
			aq.id(R.id.compname).text("公司名称：" + work.getCompname());
			
			String startTime =  work.getSyear() + "年" + work.getSmonth() + "月";
			String endTime = work.getEyear() + "年" + work.getEmonth() + "月";
			// Only 1 means ongoing, giving for example "Y年3月至今"; any other value shows the
			// formatted end year and month.
			if(work.getUntilnow() == 1){
				endTime = "今";
			}
			aq.id(R.id.time).text("起始时间：" + startTime + "至" + endTime);

			String department = work.getDepartment();
			if(TextUtils.isEmpty(department)){
				aq.id(R.id.department).gone();
			} else {
				aq.id(R.id.department).text("部门名称：" + department).visible();
			}
			
			String position = work.getNowpositionname();
			// Shows the position display name, not the numeric nowposition code, so a code without
			// a name hides the row.
			if(TextUtils.isEmpty(position)){
				aq.id(R.id.position).gone();
			} else {
				aq.id(R.id.position).text("职位名称：" + position).visible();
			}
			
			String industryname =  work.getNowindustryname();
			if(TextUtils.isEmpty(industryname)){
				aq.id(R.id.industry).gone();
			} else {
				aq.id(R.id.industry).text("所属行业：" + industryname).visible();
			}
			
			if(TextUtils.isEmpty(work.getJd())){
				aq.id(R.id.jd).gone();
			} else {
				aq.id(R.id.jd).text("工作描述：" + work.getJd()).visible();
			}
		}
	}
}
