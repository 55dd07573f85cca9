/*
 * Loads another user's full profile in the background and delivers it to a Handler as a Message.
 * doInBackground makes two authenticated requests in sequence. The roster info call fills a User
 * with basic fields, optional hunter details and a resume built by parseResumeJson. The company
 * list call is then parsed by parseCompanyJson. The result goes out as what 0 with the User, or as
 * what -1 with either the server's msg text or a generic error string.
 */
package com.elnetro.hunt.activity.my.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.data.HuntInfo;
import com.elnetro.hunt.entity.Company;
import com.elnetro.hunt.entity.Education;
import com.elnetro.hunt.entity.Resume;
import com.elnetro.hunt.entity.User;
import com.elnetro.hunt.entity.WorkExperience;
import com.elnetro.hunt.util.HttpHelper;
import com.elnetro.hunt.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	/**
	 * Receives the result message, which is sent from the background thread.
	 */
	private Handler handler;
	private String userId;

	public UserDetailTask(Context context, Handler handler, String userId) {
		this.userId = userId;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Runs off the main thread. Any exception below, from a network failure to a missing JSON key,
	 * is caught and turned into a what -1 message. The method returns null because the Handler
	 * carries the result.
	 */
	@Override
	protected Void doInBackground(Void... params) {

		try {
			Map<String, String> args = new HashMap<String, String>();
			args.put("roster_user_id", userId);
			HttpHelper httpHelper = new HttpHelper();
			String resultJson = httpHelper.httpPostByAuth("http://203.0.113.20/v0/roster/info", args);

			LogUtil.logD("-------UserDetailTask receiverJson------" + resultJson);

			// The roster response must be JSON with an integer code. A code of 0 means success,
			// and any other value sends the server's msg text with what -1.
			JSONObject jsonObject = new JSONObject(resultJson);
			int code = jsonObject.getInt("code");
			Message msg = handler.obtainMessage();
			if (code == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				User user = new User();
				// getString throws JSONException when a key is missing, so each of these fields is
				// required. A missing one ends in the generic error message.
				user.setId(dataJsonObject.getString("roster_user_id"));
				user.setAvatar(dataJsonObject.getString("avatar"));
				user.setName(dataJsonObject.getString("name"));
				user.setCompany(dataJsonObject.getString("company"));
				user.setPosition(dataJsonObject.getString("position"));
				user.setMobile(dataJsonObject.getString("mobile"));
				user.setEmail(dataJsonObject.getString("email"));
				user.setWechat(dataJsonObject.getString("wechat_account"));
				user.setQq(dataJsonObject.getString("qq_account"));
				user.setLinkedin(dataJsonObject.getString("linkedin_account"));
				user.setLinkedin_url(dataJsonObject.getString("linkedin_url"));
				user.setIs_friend(dataJsonObject.getString("is_friend"));
				user.setIs_apply(dataJsonObject.getString("is_apply"));
				user.setIs_wait(dataJsonObject.getString("is_wait"));
				// apply_id is read with optString, so when it is absent it becomes an empty string
				// instead of failing the whole load.
				user.setApply_id(dataJsonObject.optString("apply_id"));
				user.setResumeId(dataJsonObject.getString("resume_id"));
				user.setGender(dataJsonObject.getString("gender"));
				// optInt gives 0 when is_hunter is missing or not numeric, so such users take the
				// non-hunter branch.
				int is_hunter = dataJsonObject.optInt("is_hunter");

				if (is_hunter == 1) {
					user.setIsHunter(true);
					HuntInfo huntInfo = new HuntInfo();
					// Each h_info field is copied only when its key is present, so absent ones are
					// left unset on the HuntInfo instead of throwing.
					JSONObject hunterJsonObject = dataJsonObject.optJSONObject("h_info");
					if (hunterJsonObject.has("energy")) {
						huntInfo.setEnergy(hunterJsonObject.getString("energy"));
					}
					if (hunterJsonObject.has("feed_count")) {
						huntInfo.setFeed_count(hunterJsonObject.getString("feed_count"));
					}
					if (hunterJsonObject.has("position_count")) {
						huntInfo.setPosition_count(hunterJsonObject.getString("position_count"));
					}
					if (hunterJsonObject.has("expert_industry_names")) {
						huntInfo.setExpert_industry_names(hunterJsonObject.getString("expert_industry_names"));
					}
					if (hunterJsonObject.has("verify")) {
						huntInfo.setVerify(hunterJsonObject.getString("verify"));
					}
					if (hunterJsonObject.has("is_vip")) {
						huntInfo.setIs_vip(hunterJsonObject.getString("is_vip"));
					}
					if (hunterJsonObject.has("energy_added")) {
						huntInfo.setEnergy_added(hunterJsonObject.getString("energy_added"));
					}
					if (hunterJsonObject.has("energy_rank_percent")) {
						huntInfo.setEnergy_rank_percent(hunterJsonObject.getString("energy_rank_percent"));
					}
					if (hunterJsonObject.has("level_name")) {
						huntInfo.setLevel_name(hunterJsonObject.getString("level_name"));
					}
					user.setHuntInfo(huntInfo);
				} else {
					user.setIsHunter(false);
				}

				// resume_data itself is required. parseResumeJson returns null for a sparse
				// object, and in that case the user gets no resume.
				JSONObject resumeJsonObject = dataJsonObject.getJSONObject("resume_data");
				Resume resume = parseResumeJson(resumeJsonObject);
				if (resume != null) {
					user.setResume(resume);
				}

				// 请求公司列表接口
				Map<String, String> enterpriseArgs = new HashMap<String, String>();
				enterpriseArgs.put("user_id", userId);
				// The second request reuses the same HttpHelper. If it throws, the profile parsed
				// so far is dropped and the generic error is sent instead.
				String resultJsonCompany = httpHelper.httpPostByAuth("http://203.0.113.20/v0/hunter/company/list", enterpriseArgs);
				JSONObject jsonObjectCompany = new JSONObject(resultJsonCompany);
				// optInt yields 0 when code is absent, which counts as success and then requires
				// data.company to parse.
				code = jsonObjectCompany.optInt("code");

				List<Company> lietouquanList = new ArrayList<Company>();
				if (code == 0) {
					lietouquanList = parseCompanyJson(jsonObjectCompany);
					if (lietouquanList != null) {
						user.setCompanyList(lietouquanList);
					}
				}
				// When the company call reports a nonzero code, this stores the empty list created
				// above. Because parseCompanyJson never returns null, a successful result always
				// carries a non-null company list.
				user.setCompanyList(lietouquanList);
				msg.what = 0;
				msg.obj = user;

			} else {
				msg.what = -1;
				msg.obj = jsonObject.getString("msg");
			}
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			// Sent as what -1 with the common_error string, so both failure kinds share what -1
			// and a String obj.
			handler.sendMessage(handler.obtainMessage(-1, context.getString(R.string.common_error)));
		}
		return null;

	}

	/**
	 * Builds a Resume from resume_data, or returns null when the object holds 5 or fewer keys. For
	 * example, an object with only resume_id, name, gender, birthyear and has_bio has length 5 and
	 * yields null. Scalar fields use optString and default to empty strings. has_bio, works and
	 * educations are required and throw JSONException when missing.
	 */
	public Resume parseResumeJson(JSONObject dataJsonObject) throws JSONException {
		if (dataJsonObject.length() > 5) {
			Resume resume = new Resume();
			resume.setId(dataJsonObject.optString("resume_id"));
			resume.setAvatar(dataJsonObject.optString("avatarurl"));
			resume.setName(dataJsonObject.optString("name"));
			resume.setGender(dataJsonObject.optString("gender"));
			resume.setBirthyear(dataJsonObject.optString("birthyear"));
			resume.setCity(dataJsonObject.optString("cityname"));
			resume.setWorkyear(dataJsonObject.optString("workyear"));
			resume.setCompleteness(dataJsonObject.optString("completeness"));
			resume.setEdulevelName(dataJsonObject.optString("edulevelname"));
			// The bio object is read only when has_bio is exactly the string "1", and then both
			// bio_content and bio_id must exist.
			if (dataJsonObject.getString("has_bio").equals("1")) {
				resume.setBio(dataJsonObject.getJSONObject("bio").getString("bio_content"));
				resume.setBioId(dataJsonObject.getJSONObject("bio").getString("bio_id"));
			}

			JSONArray workJsonArray = dataJsonObject.getJSONArray("works");
			List<WorkExperience> workExperiences = new ArrayList<WorkExperience>();
			// The array length is read once into j. Every entry must be a JSON object, and missing
			// fields inside it become empty strings.
			for (int i = 0, j = workJsonArray.length(); i < j; i++) {
				JSONObject workExperienceJsonObject = workJsonArray.getJSONObject(i);
				WorkExperience workExperience = new WorkExperience();
				workExperience.setId(workExperienceJsonObject.optString("work_id"));
				workExperience.setCompany(workExperienceJsonObject.optString("company_name"));
				workExperience.setIndustry(workExperienceJsonObject.optString("industry_name"));
				workExperience.setPosition(workExperienceJsonObject.optString("position_name"));
				workExperience.setSyear(workExperienceJsonObject.optString("syear"));
				workExperience.setSmonth(workExperienceJsonObject.optString("smonth"));
				workExperience.setEyear(workExperienceJsonObject.optString("eyear"));
				workExperience.setEmonth(workExperienceJsonObject.optString("emonth"));
				workExperience.setDepartment(workExperienceJsonObject.optString("department"));
				workExperience.setJd(workExperienceJsonObject.optString("jd"));
				workExperience.setUntilnow(workExperienceJsonObject.optString("untilnow"));
				workExperience.setLogo(workExperienceJsonObject.optString("company_logo"));
				workExperiences.add(workExperience);
			}
			resume.setWorkExperiences(workExperiences);

			JSONArray educationJsonArray = dataJsonObject.getJSONArray("educations");
			List<Education> educations = new ArrayList<Education>();
			for (int i = 0, j = educationJsonArray.length(); i < j; i++) {

				JSONObject educationJsonObject = educationJsonArray.getJSONObject(i);
				Education education = new Education();
				education.setId(educationJsonObject.optString("edu_id"));
				education.setSchool(educationJsonObject.optString("school"));
				education.setSyear(educationJsonObject.optString("syear"));
				education.setSmonth(educationJsonObject.optString("smonth"));
				education.setEyear(educationJsonObject.optString("eyear"));
				education.setEmonth(educationJsonObject.optString("emonth"));
				education.setMajor(educationJsonObject.optString("major"));
				education.setDegreename(educationJsonObject.optString("degreename"));
				education.setSummary(educationJsonObject.optString("summary"));
				education.setUntilnow(educationJsonObject.optString("untilnow"));
				education.setLogo(educationJsonObject.optString("school_logo"));
				educations.add(education);
			}
			resume.setEducations(educations);
			return resume;
		}
		return null;
	}

	/**
	 * Turns data.company into Company objects in array order. id, company_name, company_logo and
	 * position_name are each required, and an empty array yields an empty list, never null.
	 */
	public List<Company> parseCompanyJson(JSONObject rootJsonObject) throws Exception {
		JSONArray dataJsonArray = rootJsonObject.getJSONObject("data").getJSONArray("company");
		List<Company> lietouquanList = new ArrayList<Company>();
		for (int i = 0, j = dataJsonArray.length(); i < j; i++) {

			JSONObject lietouquanJsonObject = dataJsonArray.getJSONObject(i);
			Company lietouquan = new Company();
			lietouquan.setId(lietouquanJsonObject.getString("id"));
			lietouquan.setName(lietouquanJsonObject.getString("company_name"));
			lietouquan.setLogo(lietouquanJsonObject.getString("company_logo"));
			lietouquan.setPositionName(lietouquanJsonObject.getString("position_name"));
			lietouquanList.add(lietouquan);
		}
		return lietouquanList;
	}
}
