package com.elnetro.hunt.activity.msg.data;

import com.elnetro.hunt.activity.lietouquan.data.PositionInfo;

//消息实体类
public class MsgData {

	private String msgid;//消息id，作为startid
	private String fromuid;//发送人uid
	private String fromuname;//发送人名称
	private String touid;//接收人uid
	private String touname;//接收人名称
	private String avatar;//对方头像
	private String company;//对方公司
	private String position;//对方职位
	private String content;//消息内容
	private String msg_type;//消息类型：txt、pic、pos
	private String msg_img_view;//图片消息的图片地址
	private String time;//发送时间
	private int unread;//未读消息数
	private PositionInfo position_info;//职位消息的职位

	public String getMsgid() {
		return msgid;
	}

	public String getFromuid() {
		return fromuid;
	}

	public String getFromuname() {
		return fromuname;
	}

	public String getTouid() {
		return touid;
	}

	public String getTouname() {
		return touname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCompany() {
		return company;
	}

	public String getPosition() {
		return position;
	}

	public String getContent() {
		return content;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public String getMsg_img_view() {
		return msg_img_view;
	}

	public String getTime() {
		return time;
	}

	public int getUnread() {
		return unread;
	}

	public PositionInfo getPosition_info() {
		return position_info;
	}
}
