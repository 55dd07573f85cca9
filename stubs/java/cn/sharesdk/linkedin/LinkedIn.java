// Stand-in for ShareSDK: no sharing service here, only the platform's name
package cn.sharesdk.linkedin;

public class LinkedIn {

	public static final String NAME = "LinkedIn";
}
