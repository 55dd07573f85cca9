/*
 * Renders the job-seeking preferences section from a Hope object. getView inflates the layout and
 * creates the AQuery, and it must come before refreshView, which otherwise fails on a null aq.
 * Each of the six preference rows is shown with its Chinese label when its value is non-empty and
 * hidden otherwise. A Hope with no values therefore leaves every row gone.
 */
package com.elnetro.hunt.ui.resume.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.AQuery;
import com.elnetro.hunt.R;
import com.elnetro.hunt.ui.resume.data.Hope;

@SuppressLint("ValidFragment")
public class HopeView {
	private AQuery aq;
	private Hope hope;
	private LayoutInflater inflater;
	
	public HopeView(LayoutInflater inflater, Hope hope) {
		this.hope = hope;
		this.inflater = inflater;
	}

	/**
	 * Each call inflates a fresh layout and rebinds aq, so refreshView affects only the most
	 * recently returned view.
	 */
	public View getView(){
		View childView = inflater.inflate(R.layout.my_resume_hope_ui, null);
		aq = new AQuery(childView);
		return childView;
	}
	
	public void refreshView(){
		// A null hope leaves the rows as the layout defines them.
		if(hope != null){
			String industryname = hope.getHope_industryname();
			// Empty and null are both treated as absent by TextUtils.isEmpty, so the row is
			// hidden.
			if(TextUtils.isEmpty(industryname)){
				aq.id(R.id.hope_industry).gone();
			} else {
				aq.id(R.id.hope_industry).text("期望行业：" + industryname).visible();
			}
			
			String cityname = hope.getHope_cityname();
			if(TextUtils.isEmpty(cityname)){
				aq.id(R.id.hope_city).gone();
			} else {
				aq.id(R.id.hope_city).text("期望地区：" + cityname).visible();
			}
			
			String salaryname = hope.getHope_salaryname();
			if(TextUtils.isEmpty(salaryname)){
				aq.id(R.id.hope_salary).gone();
			} else {
				aq.id(R.id.hope_salary).text("期望薪水：" + salaryname).visible();
			}
			
			
			// The arrival-time text is shown as given under the "到岗时间" label.
			String arrivedinrangename = hope.getHope_arrivedin_name();
			if(TextUtils.isEmpty(arrivedinrangename)){
				aq.id(R.id.hope_arrivedin).gone();
			} else {
				aq.id(R.id.hope_arrivedin).text("到岗时间：" + arrivedinrangename).visible();
			}
			
			if(TextUtils.isEmpty(hope.getHope_position_tags())){
				aq.id(R.id.hope_position_tags).gone();
			} else {
				aq.id(R.id.hope_position_tags).text("求职标签：" + hope.getHope_position_tags()).visible();
			}
			
			if(TextUtils.isEmpty(hope.getHope_introduction())){
				aq.id(R.id.hope_introduction).gone();
			} else {
				aq.id(R.id.hope_introduction).text("个人评价：" + hope.getHope_introduction()).visible();
			}
		}
	}
}
