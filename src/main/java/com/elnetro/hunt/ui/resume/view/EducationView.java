/*
 * Renders one education entry into an inflated layout. getView must be called first, because it
 * creates the AQuery that refreshView and setBottomLineGone use. refreshView then fills school and
 * period and hides any empty optional row.
 */
package com.elnetro.hunt.ui.resume.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.AQuery;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Education;

@SuppressLint("ValidFragment")
public class EducationView {
	private AQuery aq;
	private Education education;
	private LayoutInflater inflater;
	
	public EducationView(LayoutInflater inflater, Education education) {
		this.education = education;
		this.inflater = inflater;
	}

	/**
	 * Each call inflates a fresh layout and rebinds aq, so later calls act only on the most
	 * recently returned view.
	 */
	public View getView(){
		View childView = inflater.inflate(R.layout.my_resume_education_ui, null);
		aq = new AQuery(childView);
		return childView;
	}

	/**
	 * Hides the separator line; aq is null until getView has run.
	 */
	public void setBottomLineGone() {
		aq.id(R.id.split_line).gone();
	}
	
	public void refreshView(){
		if(education != null){
			//学校名称
			aq.id(R.id.school).text("学校名称：" + education.getSchool());
			
			// Months are not zero-padded, so syear Y and smonth 3 give "Y年3月".
			String startTime =  education.getSyear() + "年" + education.getSmonth() + "月";
			String endTime = education.getEyear() + "年" + education.getEmonth() + "月";
			// Only exactly 1 counts as ongoing; the end then reads "今" even if eyear and emonth
			// are set, for example "Y年3月至今".
			if(education.getUntilnow() == 1){
				endTime = "今";
			}
			aq.id(R.id.time).text("起始时间：" + startTime + "至" + endTime);
			
			//专业名称
			String major = education.getMajor();
			if(TextUtils.isEmpty(major)){
				aq.id(R.id.major).gone();
			} else {
				aq.id(R.id.major).text("专业名称：" + major).visible();
			}
			
			String degreename = education.getDegreename();
			if(TextUtils.isEmpty(degreename)){
				aq.id(R.id.degree).gone();
			} else {
				aq.id(R.id.degree).text("当前学历：" + degreename).visible();
			}
			
			//教育描述
			if(TextUtils.isEmpty(education.getDz())){
				aq.id(R.id.dz).gone();
			} else {
				aq.id(R.id.dz).text("专业描述：" + education.getDz()).visible();
			}
		}
	}
}
