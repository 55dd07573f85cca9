/*
 * Holds the endpoint addresses that the task classes in this package post to, one public static
 * field per server action. The fields are not final, so code elsewhere can reassign them, and
 * every task started afterwards reads the new address.
 */
package com.elnetro.hunt.activity.msg.task;

public class MsgTaskUrl {
	public static  String msg_list = "http://203.0.113.10/v0/msg/list";
	
	public static String roster_list = "http://203.0.113.10/v0/roster/list";
	
	public static String get_apply_list = "http://203.0.113.10/v0/roster/get_apply_list";
	
	public static String deal_apply = "http://203.0.113.10/v0/roster/deal_apply";
	
	public static String most_active = "http://203.0.113.10/v0/hunter/most_active";
	
	public static String hunter_search = "http://203.0.113.10/v0/hunter/search";
	
	public static String message_detail = "http://203.0.113.10/v0/msg/history";
	
	public static String message_fetch = "http://203.0.113.10/v0/msg/fetch";
	
	public static String message_send = "http://203.0.113.10/v0/msg/send";
	
	//待处理任务的数量
	public static String task_wait_num = "http://203.0.113.10/v0/user/task/wait/num";
	
	//待处理任务的列表
	public static String task_wait_list = "http://203.0.113.10/v0/user/task/wait/list";
	
	/**
	 * TaskIgnoreAsyncTask posts here. Its path lies under task, not under task/wait like the two
	 * entries above.
	 */
	public static String task_wait_ignore = "http://203.0.113.10/v0/user/task/ignore";
	
	public static String new_message_num = "http://203.0.113.10/v0/notification/has_new";
}
