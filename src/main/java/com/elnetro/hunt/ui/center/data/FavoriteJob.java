package com.elnetro.hunt.ui.center.data;

import com.elnetro.hunt.data.PositionInfo;

/**
 * 我收藏的职位（my_favorite）；outofdate 为 1 时职位已过期
 */
public class FavoriteJob extends PositionInfo {

	private int outofdate;

	public int getOutofdate() {
		return outofdate;
	}
}
