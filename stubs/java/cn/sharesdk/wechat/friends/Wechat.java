// Stand-in for ShareSDK: no sharing service here, only the platform's name
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
