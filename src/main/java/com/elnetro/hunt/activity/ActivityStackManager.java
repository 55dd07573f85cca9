package com.elnetro.hunt.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录当前打开的界面
 */
public class ActivityStackManager {

	private static ActivityStackManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityStackManager() {
	}

	public static synchronized ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	/**
	 * 界面创建时入栈
	 */
	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 界面销毁时出栈
	 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}
}
