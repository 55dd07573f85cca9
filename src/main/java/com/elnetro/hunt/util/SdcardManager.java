package com.elnetro.hunt.util;

import android.os.Environment;

import java.io.File;

public class SdcardManager {

	private static final String rootDirName = "hunt";
	private static final String photoDirName = "photo";

	/**
	 * SD卡是否可用
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 创建应用目录和图片目录；SD卡不可用时 mkdirs 失败，不影响启动
	 */
	public static void prepare() {
		new File(getPhotoFilePath()).mkdirs();
	}

	public static String getRootFilePath() {
		return Environment.getExternalStorageDirectory() + "/" + rootDirName;
	}

	/**
	 * 拍照、压缩图片的临时目录
	 */
	public static String getPhotoFilePath() {
		return getRootFilePath() + "/" + photoDirName;
	}
}
