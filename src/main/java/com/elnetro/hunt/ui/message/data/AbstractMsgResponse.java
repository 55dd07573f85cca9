/*
 * Parsed by Gson in GetMsgAsyncTask; adds a list of AbstractMsg summaries to the code and message
 * of BaseResponse.
 */
package com.elnetro.hunt.ui.message.data;

import com.elnetro.hunt.data.BaseResponse;

import java.util.List;

/**
 * 用户消息摘要
 */
public class AbstractMsgResponse extends BaseResponse{
	
	private List<AbstractMsg> data;

	public List<AbstractMsg> getData() {
		return data;
	}

	public void setData(List<AbstractMsg> data) {
		this.data = data;
	}
	

}
