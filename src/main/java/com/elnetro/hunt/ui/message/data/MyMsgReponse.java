/*
 * Parsed by Gson in MyMsgAsyncTask; adds the list of MyMsg rows for one page to BaseResponse.
 */
package com.elnetro.hunt.ui.message.data;

import com.elnetro.hunt.data.BaseResponse;

import java.util.List;

/**
 * 消息列表
 */
public class MyMsgReponse extends BaseResponse {
	
	
	private List<MyMsg> data;

	public List<MyMsg> getData() {
		return data;
	}

	public void setData(List<MyMsg> data) {
		this.data = data;
	}
	
	

}
