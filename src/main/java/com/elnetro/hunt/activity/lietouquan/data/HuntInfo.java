package com.elnetro.hunt.activity.lietouquan.data;

import java.io.Serializable;

/**
 * 个人信息的数据实体
 */
public class HuntInfo implements Serializable {

    /**
     * Fixed serialization id; altering it breaks deserialization of instances stored with the old
     * id.
     */
    private static final long serialVersionUID = 1L;

    private String name;//猎友名称

    private String energy;//猎能积分

    private String expert_industry_names;//猎友领域

    private String verify;//职业信息是否已认证

    private String feed_count;//FEED数

    private String position_count;//职位个数

    private String energy_added;//今日添加猎能

    /**
     * This is the only field with a starting value, so a reader gets "0%" instead of null until
     * the setter runs; passing null to the setter removes it.
     */
    private String energy_rank_percent = "0%";//猎能排名百分比
    
    private String level_name;
    
    /**
     * A string flag like verify; how its value is interpreted is left to whoever reads it.
     */
    private String is_vip;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public String getExpert_industry_names() {
        return expert_industry_names;
    }

    public void setExpert_industry_names(String expert_industry_names) {
        this.expert_industry_names = expert_industry_names;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getFeed_count() {
        return feed_count;
    }

    public void setFeed_count(String feed_count) {
        this.feed_count = feed_count;
    }

    public String getPosition_count() {
        return position_count;
    }

    public void setPosition_count(String position_count) {
        this.position_count = position_count;
    }

    public String getEnergy_added() {
        return energy_added;
    }

    public void setEnergy_added(String energy_added) {
        this.energy_added = energy_added;
    }

    public String getEnergy_rank_percent() {
        return energy_rank_percent;
    }

    public void setEnergy_rank_percent(String energy_rank_percent) {
        this.energy_rank_percent = energy_rank_percent;
    }

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

}
