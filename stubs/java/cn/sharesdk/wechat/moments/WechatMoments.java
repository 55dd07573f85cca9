// Stand-in for ShareSDK: no sharing service here, only the platform's name
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
