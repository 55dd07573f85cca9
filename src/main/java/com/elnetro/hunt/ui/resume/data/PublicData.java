/*
 * Bundle of the lookup lists used for résumé and search choices: cities, industries, three levels
 * of position types, education levels, current statuses, recommended industries and cities, salary
 * ranges, arrival times and work years. It holds references only, so each getter returns the very
 * list its setter stored, and a caller that changes that list changes it for every other holder. A
 * list never set reads as null. Unlike the City, Salary and Arrivedinrange records it contains, it
 * does not implement Serializable.
 */
package com.elnetro.hunt.ui.resume.data;

import com.elnetro.hunt.ui.search.data.RRCity;
import com.elnetro.hunt.ui.search.data.RRIndustry;
import com.elnetro.hunt.ui.search.data.Salary;
import com.elnetro.hunt.ui.search.data.Workyear;

import java.util.List;

/**
 * 公共数据实体
 */
public class PublicData {
	
	// 城市列表
	private List<City> city;
	// 所属行业
	private List<Industry> industry;
	// 职位类型一级
	private List<Positionlevel1> positionlevel1;
	// 职位类型二级
	private List<Positionlevel2> positionlevel2;
	// 职位类型三级
	private List<Positionlevel3> positionlevel3;
	// 学历等级
	private List<Educationlevel> educationlevel;
	// 目前状态
	private List<Currentstatus> currentstatus;
	// 推荐行业
	private List<RRIndustry> rr_industry;
	// 推荐城市
	private List<RRCity> rr_city;
	// 薪水范围
	private List<Salary> salaryrange;
	// 到岗时间
	private List<Arrivedinrange> arrivedinrange;
	// 工作年限
	private List<Workyear> workyear;

	public List<City> getCity() {
		return city;
	}

	public void setCity(List<City> city) {
		this.city = city;
	}

	public List<Industry> getIndustry() {
		return industry;
	}

	public void setIndustry(List<Industry> industry) {
		this.industry = industry;
	}

	/**
	 * The three position levels are kept as three separate lists, and this class does not relate
	 * an entry in one level to entries in another.
	 */
	public List<Positionlevel1> getPositionlevel1() {
		return positionlevel1;
	}

	public void setPositionlevel1(List<Positionlevel1> positionlevel1) {
		this.positionlevel1 = positionlevel1;
	}

	public List<Positionlevel2> getPositionlevel2() {
		return positionlevel2;
	}

	public void setPositionlevel2(List<Positionlevel2> positionlevel2) {
		this.positionlevel2 = positionlevel2;
	}

	public List<Educationlevel> getEducationlevel() {
		return educationlevel;
	}

	public void setEducationlevel(List<Educationlevel> educationlevel) {
		this.educationlevel = educationlevel;
	}

	public List<Currentstatus> getCurrentstatus() {
		return currentstatus;
	}

	public void setCurrentstatus(List<Currentstatus> currentstatus) {
		this.currentstatus = currentstatus;
	}

	/**
	 * Recommended industries and cities use the RRIndustry and RRCity types from the search
	 * package rather than the Industry and City types above.
	 */
	public List<RRIndustry> getRr_industry() {
		return rr_industry;
	}

	public void setRr_industry(List<RRIndustry> rr_industry) {
		this.rr_industry = rr_industry;
	}

	public List<RRCity> getRr_city() {
		return rr_city;
	}

	public void setRr_city(List<RRCity> rr_city) {
		this.rr_city = rr_city;
	}

	/**
	 * Holds the same Salary type that SalaryAdapter lists, whose getSalaryid is compared with the
	 * adapter's selected id.
	 */
	public List<Salary> getSalaryrange() {
		return salaryrange;
	}

	public void setSalaryrange(List<Salary> salaryrange) {
		this.salaryrange = salaryrange;
	}

	public List<Arrivedinrange> getArrivedinrange() {
		return arrivedinrange;
	}

	public void setArrivedinrange(List<Arrivedinrange> arrivedinrange) {
		this.arrivedinrange = arrivedinrange;
	}

	public List<Workyear> getWorkyear() {
		return workyear;
	}

	public void setWorkyear(List<Workyear> workyear) {
		this.workyear = workyear;
	}

	/**
	 * Accessors for the third level sit at the end of the class even though the field is declared
	 * next to the other two levels.
	 */
	public List<Positionlevel3> getPositionlevel3() {
		return positionlevel3;
	}

	public void setPositionlevel3(List<Positionlevel3> positionlevel3) {
		this.positionlevel3 = positionlevel3;
	}

}
