/*
 * Builds the basic-information card of a resume from a ResumeInfo. getView inflates the layout,
 * binds an AQuery to it and fills every field at once, so unlike the other section views there is
 * no separate refresh call. Empty optional values hide their row. Name, city and avatar instead
 * fall back to placeholder text or the default icon.
 */
package com.elnetro.hunt.ui.resume.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.AQuery;
import com.elnetro.hunt.R;
import com.elnetro.hunt.tools.BitmapHelper;
import com.elnetro.hunt.ui.resume.data.ResumeInfo;

import java.util.Calendar;

public class BasicInfoView {
	private AQuery aq;
	private LayoutInflater inflater;
	private ResumeInfo resumeInfo;
	/**
	 * Default avatar, decoded once in the constructor; shown while a remote avatar loads and used
	 * outright when there is no URL.
	 */
	private Bitmap preset;

	public BasicInfoView(Context context,LayoutInflater inflater, ResumeInfo resumeInfo) {
		this.inflater = inflater;
		this.resumeInfo = resumeInfo;
		preset = BitmapHelper.getImage(context, R.drawable.user_icon);
	}

	/**
	 * Each call inflates a new view and rebinds aq to it, so the view is filled at creation; later
	 * data changes need another call.
	 */
	public View getView() {
		View childView = inflater
				.inflate(R.layout.my_resume_basicinfo_ui, null);
		aq = new AQuery(childView);
		
		initBasicView();

		return childView;
	}


	/**
	 * Does nothing when resumeInfo is null, leaving the layout's own defaults.
	 */
	private void initBasicView() {
		if (resumeInfo != null) {
			// Current calendar year, used for both age and years of work; both are whole-year
			// differences, so months are ignored.
			int mYear = Calendar.getInstance().get(Calendar.YEAR);

			String avatar = resumeInfo.getAvatarurl();
			if (TextUtils.isEmpty(avatar)) {
				aq.id(R.id.usericon).image(preset);
			} else {
				// Loads with memory and file caching and no down-scaling (width 0), shows
				// user_icon if loading fails and preset meanwhile, and fades in only images
				// fetched from the network.
				aq.id(R.id.usericon).image(avatar, true, true, 0,R.drawable.user_icon, preset, AQuery.FADE_IN_NETWORK);
			}
			
			String name = resumeInfo.getName();
			if (TextUtils.isEmpty(name)) {
				aq.id(R.id.nameTextView).text("姓名");
			} else {
				aq.id(R.id.nameTextView).text(name);
			}

			// 性别：1男，否则女
			if (resumeInfo.getGender() == 1) {
				aq.id(R.id.genderTextView).text("男");
			} else {
				aq.id(R.id.genderTextView).text("女");
			}

			int birthyear = resumeInfo.getBirthyear();
			// A birth year of 0 skips the subtraction; otherwise birth year N−28 in year N
			// displays "28岁".
			if (birthyear == 0) {
				aq.id(R.id.ageTextView).text(birthyear + "");
			} else {
				aq.id(R.id.ageTextView).text((mYear - birthyear) + "岁");
			}

			String cityname = resumeInfo.getCityname();
			if (TextUtils.isEmpty(cityname)) {
				aq.id(R.id.cityTextView).text("未知地区");
			} else {
				aq.id(R.id.cityTextView).text(cityname);
			}

			String email = resumeInfo.getEmail();
			if (TextUtils.isEmpty(email)) {
				aq.id(R.id.emailTextView).gone();
			} else {
				aq.id(R.id.emailTextView).text("电子邮箱：" + email).visible();
			}

			String mobile = resumeInfo.getMobile();
			if (TextUtils.isEmpty(mobile)) {
				aq.id(R.id.mobileTextView).gone();
			} else {
				aq.id(R.id.mobileTextView).text("手机号码：" + mobile).visible();
			}

			int marital = resumeInfo.getMarital();
			// Three cases: 1 married, 0 unmarried, and any other value (for example -1) shown as
			// private.
			if (marital == 1) {
				aq.id(R.id.martialTextView).text("婚姻状况：已婚");
			} else if (marital == 0) {
				aq.id(R.id.martialTextView).text("婚姻状况：未婚");
			} else {
				aq.id(R.id.martialTextView).text("婚姻状况：保密");
			}

			int workyear = resumeInfo.getWorkyear();
			// 0 hides the row; otherwise the shown figure is current year minus workyear, so
			// workyear N−5 in year N gives "5年".
			if (workyear == 0) {
				aq.id(R.id.workyearTextView).gone();
			} else {
				int year = mYear - workyear;
				aq.id(R.id.workyearTextView).text("工作年限：" + year + "年")
						.visible();
			}

			String edulevelname = resumeInfo.getEdulevelname();
			if (TextUtils.isEmpty(edulevelname)) {
				aq.id(R.id.edulevelTextView).gone();
			} else {
				aq.id(R.id.edulevelTextView).text("最高学历：" + edulevelname)
						.visible();
			}

			String currentstatusname = resumeInfo.getCurrentstatusname();
			if (TextUtils.isEmpty(currentstatusname)) {
				aq.id(R.id.currentstatusTextView).gone();
			} else {
				aq.id(R.id.currentstatusTextView).text("求职状态：" + currentstatusname).visible();
			}

			String myComent = resumeInfo.getLabels();
			if (TextUtils.isEmpty(myComent)) {
				aq.id(R.id.mycommentTextView).gone();
			} else {
				aq.id(R.id.mycommentTextView).text("关键字：" + myComent).visible();
			}
		}
	}
}
