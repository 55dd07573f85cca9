package com.elnetro.hunt.ui.auction.data;

import java.io.Serializable;

/**
 * 人才拍卖会（get_auction 的 data）：名称、时间、介绍
 */
public class AuctionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String time;
	private String description;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getDescription() {
		return description;
	}
}
