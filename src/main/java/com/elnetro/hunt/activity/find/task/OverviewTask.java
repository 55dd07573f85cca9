/*
 * Loads a user's resume overview and assembles it into a Resume. doHttp posts user_id to the
 * overview endpoint. parseJson reads the scalar profile fields from "data", then builds three
 * lists in turn: work experiences from "works", educations from "educations" and skills from
 * "skill". It sets each list on the resume before returning it. Each array and every listed field
 * is required, and a missing key makes getJSONArray or getString throw JSONException, so no Resume
 * is returned.
 */
package com.elnetro.hunt.activity.find.task;

import android.content.Context;
import android.os.Handler;

import com.elnetro.hunt.activity.BaseTask;
import com.elnetro.hunt.entity.Education;
import com.elnetro.hunt.entity.Resume;
import com.elnetro.hunt.entity.Skill;
import com.elnetro.hunt.entity.WorkExperience;
import com.elnetro.hunt.util.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OverviewTask extends BaseTask {
	/**
	 * Only the error code is overridden here; the success code comes from BaseTask's own
	 * getResponseOk.
	 */
	public static final int RESPONSE_ERROR = -6;
	
	private String user_id;

	public OverviewTask(Context context, Handler handler,String user_id) {
		super(context,handler);
		this.user_id=user_id;
	}

	@Override
	public String doHttp() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);

		HttpHelper httpHelper = new HttpHelper();
		String response = httpHelper.httpPostByAuth("http://203.0.113.11/v0/resume/overview", params);

		return response;
	}

	@Override
	public Object parseJson(JSONObject rootJsonObject) throws Exception {
		// Numeric-looking values such as birthyear and completeness are stored as strings, because
		// org.json's getString converts non-string values to their text.
		JSONObject dataJsonObject = rootJsonObject.getJSONObject("data");
		
		Resume resume = new Resume();
		resume.setAvatar(dataJsonObject.getString("avatarurl"));
		resume.setName(dataJsonObject.getString("name"));
		resume.setGender(dataJsonObject.getString("gender"));
		resume.setBirthyear(dataJsonObject.getString("birthyear"));
		resume.setCity(dataJsonObject.getString("cityname"));
		resume.setCompany(dataJsonObject.getString("currentcompany"));
		resume.setPosition(dataJsonObject.getString("currentposition"));
		resume.setWorkyear(dataJsonObject.getString("workyear"));
		resume.setCompleteness(dataJsonObject.getString("completeness"));
		resume.setEdulevelName(dataJsonObject.getString("edulevelname"));
		resume.setUserId(dataJsonObject.getString("user_id"));
		
		// An empty "works" array yields an empty list rather than null.
		JSONArray workJsonArray =dataJsonObject.getJSONArray("works");
		List<WorkExperience> workExperiences=new ArrayList<WorkExperience>();
		WorkExperience workExperience;
		JSONObject workExperienceJsonObject;
		// j is reused as the length bound for the education and skill loops below.
		int j=workJsonArray.length();
		for (int i = 0; i < j; i++) {
			workExperienceJsonObject=workJsonArray.getJSONObject(i);
			workExperience=new WorkExperience();
			workExperience.setId(workExperienceJsonObject.getString("work_id"));
			workExperience.setCompany(workExperienceJsonObject.getString("company_name"));
			workExperience.setIndustry(workExperienceJsonObject.getString("industry_name"));
			workExperience.setPosition(workExperienceJsonObject.getString("position_name"));
			workExperience.setSyear(workExperienceJsonObject.getString("syear"));
			workExperience.setSmonth(workExperienceJsonObject.getString("smonth"));
			workExperience.setEyear(workExperienceJsonObject.getString("eyear"));
			workExperience.setEmonth(workExperienceJsonObject.getString("emonth"));
			workExperience.setDepartment(workExperienceJsonObject.getString("department"));
			workExperience.setJd(workExperienceJsonObject.getString("jd"));
			// untilnow is kept as the raw response string next to eyear and emonth; nothing here
			// interprets it.
			workExperience.setUntilnow(workExperienceJsonObject.getString("untilnow"));
			workExperience.setLogo(workExperienceJsonObject.getString("company_logo"));
			workExperiences.add(workExperience);
		}
		resume.setWorkExperiences(workExperiences);
		
		// Educations follow the same pattern as works: one Education per element, with all eleven
		// keys required.
		JSONArray educationJsonArray =dataJsonObject.getJSONArray("educations");
		List<Education> educations=new ArrayList<Education>();
		Education education;
		JSONObject educationJsonObject;
		j=educationJsonArray.length();
		for (int i = 0; i < j; i++) {
			educationJsonObject=educationJsonArray.getJSONObject(i);
			education=new Education();
			education.setId(educationJsonObject.getString("edu_id"));
			education.setSchool(educationJsonObject.getString("school"));
			education.setSyear(educationJsonObject.getString("syear"));
			education.setSmonth(educationJsonObject.getString("smonth"));
			education.setEyear(educationJsonObject.getString("eyear"));
			education.setEmonth(educationJsonObject.getString("emonth"));
			education.setMajor(educationJsonObject.getString("major"));
			education.setDegreename(educationJsonObject.getString("degreename"));
			education.setSummary(educationJsonObject.getString("summary"));
			education.setUntilnow(educationJsonObject.getString("untilnow"));
			education.setLogo(educationJsonObject.getString("school_logo"));
			educations.add(education);
		}
		resume.setEducations(educations);
		
		// The array key is the singular "skill", and each element supplies four string fields that
		// are copied one to one.
		JSONArray skillJsonArray =dataJsonObject.getJSONArray("skill");
		List<Skill> skills=new ArrayList<Skill>();
		Skill skill;
		JSONObject skillJsonObject;
		j=skillJsonArray.length();
		for (int i = 0; i < j; i++) {
			skillJsonObject=skillJsonArray.getJSONObject(i);
			skill=new Skill();
			skill.setResume_id(skillJsonObject.getString("resume_id"));
			skill.setSkill_duration(skillJsonObject.getString("skill_duration"));
			skill.setSkill_id(skillJsonObject.getString("skill_id"));
			skill.setSkill_name(skillJsonObject.getString("skill_name"));
			skills.add(skill);
		}
		resume.setSkills(skills);
		
		return resume;
	}

	@Override
	protected int getResponseError() {
		return RESPONSE_ERROR;
	}
}
