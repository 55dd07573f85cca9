package com.elnetro.hunt;

import android.content.SharedPreferences;

/**
 * 全局常量与登录用户的信息
 */
public class Constants {

	/** 是否已登录（偏好 "hunt" 中的 is_login_v0） */
	public static boolean is_login = false;

	/** 接口地址：一台服务器，路径即接口名 */
	public static class host {
		private static final String API = "http://api.hunt.example/v3/";

		public static String accountinfo = API + "accountinfo";
		public static String apply_auction = API + "apply_auction";
		public static String applydraw = API + "applydraw";
		public static String bank_branch = API + "bank_branch";
		public static String bank_brand = API + "bank_brand";
		public static String bank_city = API + "bank_city";
		public static String bank_province = API + "bank_province";
		public static String company_job_search = API + "company_job_search";
		public static String consult_position = API + "consult_position";
		public static String create_card = API + "create_card";
		public static String education_delete = API + "education_delete";
		public static String education_save = API + "education_save";
		public static String education_update = API + "education_update";
		public static String favorite_add = API + "favorite_add";
		public static String favorite_delete = API + "favorite_delete";
		public static String feedback = API + "feedback";
		public static String follow = API + "follow";
		public static String get_account = API + "get_account";
		public static String get_auction = API + "get_auction";
		public static String get_company_info = API + "get_company_info";
		public static String get_personal_info = API + "get_personal_info";
		public static String get_position_info = API + "get_position_info";
		public static String get_resume = API + "get_resume";
		public static String getwithdraws = API + "getwithdraws";
		public static String h_apply = API + "h_apply";
		public static String h_detail = API + "h_detail";
		public static String h_recommend_job = API + "h_recommend_job";
		public static String h_update = API + "h_update";
		public static String home = API + "home";
		public static String hope_add = API + "hope_add";
		public static String hope_update = API + "hope_update";
		public static String more_app_url = API + "more_app_url";
		public static String my_favorite = API + "my_favorite";
		public static String my_followed = API + "my_followed";
		public static String my_recommend = API + "my_recommend";
		public static String notification_consult_reply = API + "notification_consult_reply";
		public static String notification_overview = API + "notification_overview";
		public static String notification_system_news = API + "notification_system_news";
		public static String notification_user_news = API + "notification_user_news";
		public static String position_apply = API + "position_apply";
		public static String project_delete = API + "project_delete";
		public static String project_save = API + "project_save";
		public static String project_update = API + "project_update";
		public static String public_data = API + "public_data";
		public static String recommend_job = API + "recommend_job";
		public static String resume_create = API + "resume_create";
		public static String resume_update = API + "resume_update";
		public static String search = API + "search";
		public static String share_email = API + "share_email";
		public static String sync = API + "sync";
		public static String talent_pool_matched_positions = API + "talent_pool_matched_positions";
		public static String talent_pool_matched_resumes = API + "talent_pool_matched_resumes";
		public static String talent_pool_resume_detail = API + "talent_pool_resume_detail";
		public static String talent_pool_resume_list = API + "talent_pool_resume_list";
		public static String unfollow = API + "unfollow";
		public static String update_avatar = API + "update_avatar";
		public static String update_card = API + "update_card";
		public static String update_personal_info_avatar = API + "update_personal_info_avatar";
		public static String update_privacy = API + "update_privacy";
		public static String updatepushstatus = API + "updatepushstatus";
		public static String user_update_url = API + "user_update_url";
		public static String verify_activation_code = API + "verify_activation_code";
		public static String vidow_interview_upload = API + "vidow_interview_upload";
		public static String work_delete = API + "work_delete";
		public static String work_save = API + "work_save";
		public static String work_update = API + "work_update";
		/** 登录、微博帐号登录（LoginAsyncTask、BindAsyncTask） */
		public static String login = API + "login";
		public static String bind = API + "bind";
		/** 推送 clientid 登记（RegisterDeviceAsyncTask） */
		public static String register_device = API + "register_device";
		/** 验证码、注册、找回密码、绑定手机和邮箱、修改密码（ui.acount.task） */
		public static String get_verifycode = API + "get_verifycode";
		public static String register = API + "register";
		public static String reset_password = API + "reset_password";
		public static String bind_mobile = API + "bind_mobile";
		public static String bind_email = API + "bind_email";
		public static String change_password = API + "change_password";
		/** 服务协议等规则页（RewardRuleActivity，type） */
		public static String reward_rule = API + "reward_rule";
		/** 登录密码验证（我的奖金：卡号设置、提现前；AuthPasswordAsyncTask） */
		public static String auth_password = API + "auth_password";
	}

	/** 当前登录用户 */
	public static class UserInfo {
		public static String uid;
		public static String name;
		public static String email;
		public static String mobile;
		public static String password;
		public static String company;
		public static String cityname;
		public static String industryname;
		public static String positionname;
		public static String avatar;
		public static int mobile_binded;
		public static int email_binded;
		public static int is_hunter;
		public static int cityid;
		public static int industryid;
		public static int positionid;
	}

	/** 定位结果 */
	public static class UserAgent {
		public static double latitude;
		public static double longitude;
	}

	public static class BasicInfo {
		public static String version = "3.0";
	}

	/** 登录用户的信息存在偏好 "hunt" 中 */
	public static class UserInfoStore {

		/** 登录、注册、修改资料后保存用户信息；password 为空时保留原值 */
		public static void saveUserInfo(com.elnetro.hunt.ui.acount.data.UserInfo info,
				SharedPreferences sharedPreferences, String password, String openuid) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("uid", info.getUid());
			editor.putString("name", info.getName());
			editor.putString("email", info.getEmail());
			editor.putString("mobile", info.getMobile());
			editor.putInt("mobile_binded", info.getMobile_binded());
			editor.putInt("email_binded", info.getEmail_binded());
			editor.putString("company", info.getCompany());
			editor.putInt("cityid", info.getCityid());
			editor.putString("cityname", info.getCityname());
			editor.putInt("industryid", info.getIndustryid());
			editor.putString("industryname", info.getIndustryname());
			editor.putInt("positionid", info.getPositionid());
			editor.putString("positionname", info.getPositionname());
			editor.putInt("eduid", info.getEduid());
			editor.putString("eduname", info.getEduname());
			editor.putInt("gender", info.getGender());
			editor.putInt("birthyear", info.getBirthyear());
			editor.putInt("birthmonth", info.getBirthmonth());
			editor.putInt("birthday", info.getBirthday());
			editor.putInt("workyear", info.getWorkyear());
			editor.putInt("workmonth", info.getWorkmonth());
			editor.putString("avatar", info.getAvatar());
			editor.putInt("is_hunter", info.getIs_hunter());
			if (password != null) {
				editor.putString("password", password);
			}
			editor.commit();
			loadUserInfo(sharedPreferences);
		}

		/** 从偏好读回登录状态和用户信息 */
		public static void loadUserInfo(SharedPreferences sharedPreferences) {
			is_login = sharedPreferences.getBoolean("is_login_v0", false);
			UserInfo.uid = sharedPreferences.getString("uid", null);
			UserInfo.name = sharedPreferences.getString("name", null);
			UserInfo.email = sharedPreferences.getString("email", null);
			UserInfo.mobile = sharedPreferences.getString("mobile", null);
			UserInfo.password = sharedPreferences.getString("password", null);
			UserInfo.company = sharedPreferences.getString("company", null);
			UserInfo.cityname = sharedPreferences.getString("cityname", null);
			UserInfo.industryname = sharedPreferences.getString("industryname", null);
			UserInfo.positionname = sharedPreferences.getString("positionname", null);
			UserInfo.avatar = sharedPreferences.getString("avatar", null);
			UserInfo.mobile_binded = sharedPreferences.getInt("mobile_binded", 0);
			UserInfo.email_binded = sharedPreferences.getInt("email_binded", 0);
			UserInfo.is_hunter = sharedPreferences.getInt("is_hunter", 0);
			UserInfo.cityid = sharedPreferences.getInt("cityid", 0);
			UserInfo.industryid = sharedPreferences.getInt("industryid", 0);
			UserInfo.positionid = sharedPreferences.getInt("positionid", 0);
		}
	}
}
