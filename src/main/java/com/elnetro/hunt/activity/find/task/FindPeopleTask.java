/*
 * Searches candidate resumes page by page with optional filters and turns the server reply into a
 * list of Resume objects, each holding its work history and education. doHttp builds the filter
 * parameters, using formatWorkyear to convert an experience label into a year bound, and posts
 * them with authentication; parseJson then walks the data.resumes array. The current year is fixed
 * when the task is constructed.
 */
package com.elnetro.hunt.activity.find.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.entity.Education;
import com.elnetro.hunt.entity.Resume;
import com.elnetro.hunt.entity.WorkExperience;
import com.elnetro.hunt.util.HttpHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 找人才
 * 
 */
public class FindPeopleTask extends BaseTask {

	/**
	 * Sent via toString, so it must not be null.
	 */
	private Integer page;
	private String keyword;       //关键词
	private String industryName;  //行业
	private String city;          //城市
	private String edulevelName;  //学历
	private String workyear;      //经验
	private Integer currentYear;  

	public FindPeopleTask(Context context, Handler handler, Integer page,String keyword, String industryName, String city,
			String edulevelName, String workyear) {
		super(context, handler);
		this.page = page;
		this.keyword = keyword;
		this.industryName = industryName;
		this.city = city;
		this.edulevelName = edulevelName;
		this.workyear = workyear;
		// Captured at construction and used as the base for the workyear_max bound.
		this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
	}

	@Override
	public String doHttp() throws Exception {
		String url = "http://203.0.113.20/v0/resume/search_enhance";
		Map<String, String> params = new HashMap<String, String>();
		// PAGE_COUNT is inherited from BaseTask and is sent as count.
		params.put("count", String.valueOf(PAGE_COUNT));
		params.put("page", page.toString());
		params.put("is_user", "1");
		params.put("keyword", keyword);
		// A filter equal to "不限" is left out entirely; any other value, including null, goes into
		// the map as is.
		if(!"不限".equals(industryName)){
			params.put("industry_name", industryName);
		}
		if(!"不限".equals(city)){
			params.put("current_cityname", city);
		}
		if(!"不限".equals(edulevelName)){
			params.put("edulevelname", edulevelName);
		}
		// Always present; it holds null when the workyear label is not one of the recognized ones.
		params.put("workyear_max", formatWorkyear());
		HttpHelper httpHelper = new HttpHelper();
		return httpHelper.httpPostByAuth(url, params);
	}
	
	/**
	 * Maps an experience label to the latest start year that satisfies it: each recognized label
	 * subtracts its number of years from currentYear, so "五年以上" gives currentYear - 5 and "十年以上"
	 * gives currentYear - 10; any other label, or null, returns null.
	 */
	private String formatWorkyear() {
		String string = null;
		if ("一年以上".equals(workyear)) {
			string = String.valueOf(currentYear - 1);
		} else if ("二年以上".equals(workyear)) {
			string = String.valueOf(currentYear - 2);
		} else if ("三年以上".equals(workyear)) {
			string = String.valueOf(currentYear - 3);
		} else if ("五年以上".equals(workyear)) {
			string = String.valueOf(currentYear - 5);
		} else if ("八年以上".equals(workyear)) {
			string = String.valueOf(currentYear - 8);
		} else if ("十年以上".equals(workyear)) {
			string = String.valueOf(currentYear - 10);
		}
		return string;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		// Every field is read with getString or getJSONArray, which throw JSONException when a key
		// is missing, so one incomplete resume aborts the whole page.
		JSONObject dataJsonObject = rootJsonObject.getJSONObject("data");
		JSONArray resumeJsonArray = dataJsonObject.getJSONArray("resumes");
		List<Resume> resumes = new ArrayList<Resume>();
		int count = resumeJsonArray.length();
		for (int i = 0; i < count; i++) {
			// 基本信息
			JSONObject resumeJsonObject = resumeJsonArray.getJSONObject(i);
			Resume resume = new Resume();
			resume.setId(resumeJsonObject.getString("resume_id"));
			resume.setAvatar(resumeJsonObject.getString("avatarurl"));
			resume.setName(resumeJsonObject.getString("name"));
			resume.setGender(resumeJsonObject.getString("gender"));
			resume.setBirthyear(resumeJsonObject.getString("age"));// 年龄
			resume.setCity(resumeJsonObject.getString("cityname"));
			resume.setCompany(resumeJsonObject.getString("currentcompany"));
			resume.setPosition(resumeJsonObject.getString("currentposition"));
			resume.setWorkyear(resumeJsonObject.getString("workyear"));
			resume.setEdulevelName(resumeJsonObject.getString("edulevelname"));//学历
			resume.setUserId(resumeJsonObject.getString("user_id"));
			
			// 工作经验信息
			JSONArray workJsonArray = resumeJsonObject.getJSONArray("works");
			List<WorkExperience> workExperiences = new ArrayList<WorkExperience>();
			for (int j = 0, l = workJsonArray.length(); j < l; j++) {
				JSONObject workExperienceJsonObject = workJsonArray
						.getJSONObject(j);
				WorkExperience workExperience = new WorkExperience();
				workExperience.setCompany(workExperienceJsonObject
						.getString("company_name"));
				workExperience.setPosition(workExperienceJsonObject
						.getString("position_name"));
				// 开始时间
				String start = workExperienceJsonObject.getString("start");
				// Dates are split on "-" into year and month; a bare "-" is skipped because
				// splitting it yields an empty array, and any other value must contain a dash so
				// index 1 exists.
				if (!TextUtils.isEmpty(start) && !start.equals("-")) {
					String[] startDateArrays = start.split("-");
					workExperience.setSyear(startDateArrays[0]);
					workExperience.setSmonth(startDateArrays[1]);
				}
				// 结束时间
				String end = workExperienceJsonObject.getString("end");
				// Besides empty and "-", "至今" is skipped for the end date; whether the job
				// continues is stored separately via untilnow.
				if (!TextUtils.isEmpty(end) && !end.equals("至今")
						&& !end.equals("-")) {
					String[] endDateArrays = end.split("-");
					workExperience.setEyear(endDateArrays[0]);
					workExperience.setEmonth(endDateArrays[1]);
				}

				workExperience.setDepartment(workExperienceJsonObject
						.getString("department"));
				workExperience.setUntilnow(workExperienceJsonObject
						.getString("untilnow"));
				workExperience.setLogo(workExperienceJsonObject.getString("company_logo"));
				workExperiences.add(workExperience);
			}
			// Each resume always gets a list, empty when works has no entries.
			resume.setWorkExperiences(workExperiences);
			
			// 教育经验信息
			JSONArray educationJsonArray = resumeJsonObject
					.getJSONArray("educations");
			List<Education> educations = new ArrayList<Education>();
			for (int j = 0, l = educationJsonArray.length(); j < l; j++) {
				JSONObject educationJsonObject = educationJsonArray
						.getJSONObject(j);
				Education education = new Education();
				education.setSchool(educationJsonObject.getString("school"));
				// 开始时间
				String start = educationJsonObject.getString("start");
				// Education dates follow the same year-month split and skip rules as work dates.
				if (!TextUtils.isEmpty(start) && !start.equals("-")) {
					String[] startDateArrays = start.split("-");
					education.setSyear(startDateArrays[0]);
					education.setSmonth(startDateArrays[1]);
				}
				// 结束时间
				String end = educationJsonObject.getString("end");
				if (!TextUtils.isEmpty(end) && !end.equals("至今")
						&& !end.equals("-")) {
					String[] endDateArrays = end.split("-");
					education.setEyear(endDateArrays[0]);
					education.setEmonth(endDateArrays[1]);
				}

				education.setMajor(educationJsonObject.getString("major"));
				education.setDegreename(educationJsonObject
						.getString("degreename"));
				education.setUntilnow(educationJsonObject.getString("untilnow"));
				education.setLogo(educationJsonObject.getString("school_logo"));
				educations.add(education);
			}
			resume.setEducations(educations);
			resumes.add(resume);
		}
		return resumes;
	}

}
