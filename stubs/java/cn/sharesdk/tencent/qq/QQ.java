// Stand-in for ShareSDK: no sharing service here, only the platform's name
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
