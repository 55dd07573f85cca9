// Stand-in for ShareSDK: no sharing service here, so no account is ever stored
package cn.sharesdk.framework;

public class PlatformDb {

	public String getToken() {
		return null;
	}
}
