package com.elnetro.hunt.activity.lietouquan.data;

import java.io.Serializable;

/**
 * feed和聊天中分享的职位的数据实体
 */
public class PositionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;//职位id

	private String name;//职位名称

	private String city_name;//城市

	private String companylogo;//公司logo

	private String edulevel;//学历

	private String salaryname;//薪资

	private String workyear;//工作年限

	private String reward;//佣金（元）

	private int source_type;//来源类型，1为有佣金的职位

	private HuntInfo hunter_info;//发布人信息

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getCompanylogo() {
		return companylogo;
	}

	public String getEdulevel() {
		return edulevel;
	}

	public String getSalaryname() {
		return salaryname;
	}

	public String getWorkyear() {
		return workyear;
	}

	public String getReward() {
		return reward;
	}

	public int getSource_type() {
		return source_type;
	}

	public HuntInfo getHunter_info() {
		return hunter_info;
	}

}
