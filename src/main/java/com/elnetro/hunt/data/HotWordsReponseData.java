package com.elnetro.hunt.data;

import java.util.List;

/**
 * 热词同步返回的 data
 */
public class HotWordsReponseData {

	private List<Keywords> keywords;

	public List<Keywords> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<Keywords> keywords) {
		this.keywords = keywords;
	}
}
