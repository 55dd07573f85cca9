// Stand-in for ShareSDK: no sharing service here; every sign-in ends in onError
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 没有授权服务：直接报告失败（8 = 获取用户资料） */
	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, 8, new Throwable(name + " 授权服务不可用"));
		}
	}

	public void removeAccount() {
	}

	/** 分享内容：没有分享服务，不保存 */
	public static class ShareParams {

		public void setImagePath(String imagePath) {
		}

		public void setImageData(Bitmap imageData) {
		}
	}
}
