package com.elnetro.hunt.activity.msg.data;

//待处理任务实体类
public class TaskWaitData {

	private String task_id;
	private String task_name;//任务名称
	private String task_content;//任务说明
	private String task_logo;//任务图标地址
	private int task_type;//任务类型，决定点击后进入的页面

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_content() {
		return task_content;
	}

	public void setTask_content(String task_content) {
		this.task_content = task_content;
	}

	public String getTask_logo() {
		return task_logo;
	}

	public void setTask_logo(String task_logo) {
		this.task_logo = task_logo;
	}

	public int getTask_type() {
		return task_type;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}
}
