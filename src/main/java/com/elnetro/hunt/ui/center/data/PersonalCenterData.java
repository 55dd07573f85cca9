/*
 * Holds the personal-center summary, which is three counts and the user's UserInfo, filled by Gson
 * from the data object of the personal-info reply.
 */
package com.elnetro.hunt.ui.center.data;

import com.elnetro.hunt.ui.acount.data.UserInfo;

public class PersonalCenterData{
	/**
	 * The default Gson maps by field name, so these names must match the JSON keys exactly; a
	 * missing key leaves its count at 0 and user null.
	 */
	private int recommend_count;
	private int favorite_count;
	private int followed_count;
	private UserInfo user;

	public int getRecommend_count() {
		return recommend_count;
	}

	public void setRecommend_count(int recommend_count) {
		this.recommend_count = recommend_count;
	}

	public int getFavorite_count() {
		return favorite_count;
	}

	public void setFavorite_count(int favorite_count) {
		this.favorite_count = favorite_count;
	}

	public int getFollowed_count() {
		return followed_count;
	}

	public void setFollowed_count(int followed_count) {
		this.followed_count = followed_count;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
    
}
