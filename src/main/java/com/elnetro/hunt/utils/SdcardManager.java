/*
 * Builds paths to a hunt folder and its video subfolder on external storage, and picks file names
 * that don't clash with existing files. prepare creates both folders with mkdirs and ignores the
 * results, so existing folders cause no error. The path getters only build strings and check
 * nothing on disk.
 */
package com.elnetro.hunt.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class SdcardManager {

	private static final String rootDirName = "hunt";
	private static final String videoDirName = "video";

	public static boolean isSDCARDReadyReadWrite() {
		String state = Environment.getExternalStorageState();
		// MEDIA_MOUNTED means mounted with read and write access; a read-only mount reports a
		// different state, so this returns false for it.
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	public static void prepare() {
		File root = new File(Environment.getExternalStorageDirectory()
				+ "/"
				+ rootDirName);
		root.mkdirs();
		File video = new File(root, videoDirName);
		video.mkdirs();
	}
	
	public static String getRootFilePath() {
		return Environment.getExternalStorageDirectory() + "/" + rootDirName;
	}
		
	public static String getVideoFilePath() {		
		return getRootFilePath() + "/" + videoDirName;
	}
	
	/**
	 * If a.mp4 exists, the loop tries a(1).mp4, then a(2).mp4, and so on, returning the first name
	 * with no file. The split is at the first dot, so x.tar.gz becomes x(1).tar.gz.
	 */
	public static String getUniqueFileName(String dirname, String wanted) {
		if (!TextUtils.isEmpty(wanted)) {
			String extName = wanted;
			int i = 1;
			while (true) {
				File file = new File(dirname + "/" + extName);
				if (!file.exists())
					return extName;
				
				// Build each candidate from the original name so counters don't pile up
				int potindex = wanted.indexOf(".");
				if (potindex == -1) {
					extName = wanted + "(" + String.valueOf(i) + ")";
				} else {
					extName = wanted.substring(0, potindex) + "(" +
							String.valueOf(i) + ")" + wanted.substring(potindex);
				}
				i++;
			}
		} else {
			// A null or empty wanted name gives the current time in milliseconds, with no
			// extension and no existence check.
			return String.valueOf(System.currentTimeMillis());
		}
	}
	
	public static String getCacheDir(Context context) {		
		File dir = context.getCacheDir();		
		return dir.getAbsolutePath();
	}
}
