/*
 * Declares public string constants, each a short lowercase key. The class holds no state or
 * behavior, so callers only read these fixed values.
 */
package com.elnetro.hunt.ui.fragments;

public class FragmentsTags {
	public static final String PAI = "pai";
	/**个人中心**/
	public static final String USER_CENTER = "user_center";
	/**发布职位**/
	public static final String PUBLISH_JOB = "publish_job";
	/**简历**/
	public static final String RESUME = "resume";
	public static final String HUNT = "hunt";
	public static final String HOME = "home";
	/**悬赏的简历**/
	public static final String REWARD = "reward";
	/**设置中心**/
	public static final String SET = "set";
	
	/**消息中心**/
	public static final String MSG_CENTER = "msg_center";
	
	
}
