/*
 * Serializable record of one skill entry tied to a resume by resume_id, with its name and how long
 * it has been held, all as strings behind plain accessors.
 */
package com.elnetro.hunt.entity;

import java.io.Serializable;

public class Skill implements Serializable {
	/**
	 * Field and accessor names keep their underscores, so any mapping by bean property name must
	 * use skill_id and not skillId.
	 */
	private String skill_id;
	private String resume_id;
	private String skill_name;
	private String skill_duration;// 掌握年限

	public String getSkill_id() {
		return skill_id;
	}

	public void setSkill_id(String skill_id) {
		this.skill_id = skill_id;
	}

	public String getResume_id() {
		return resume_id;
	}

	public void setResume_id(String resume_id) {
		this.resume_id = resume_id;
	}

	public String getSkill_name() {
		return skill_name;
	}

	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}

	public String getSkill_duration() {
		return skill_duration;
	}

	public void setSkill_duration(String skill_duration) {
		this.skill_duration = skill_duration;
	}

}
