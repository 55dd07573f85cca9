// Stand-in for ShareSDK's one-key share: no sharing service here; show() lets the app fill in its content, then reports failure
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private String platform;
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setText(String text) {
	}

	public void setUrl(String url) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setFromResume(boolean fromResume) {
	}

	public void setTextWechat(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setAppPath(String appPath) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		if (customizeCallback != null) {
			customizeCallback.onShare(ShareSDK.getPlatform(context, platform), new Platform.ShareParams());
		}
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}
}
