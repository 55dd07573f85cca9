// Small working replacement for the Gexin download parts: a task is a row of DownloadProvider; a thread fetches
// the file (the setting hunt.server replaces scheme and host) into the download folder on external storage and
// tells the callback handler (what: the final status, arg1: the task id, obj: the file)
package com.igexin.download;

import com.elnetro.hunt.util.HttpHelper;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class SdkDownLoader {

	private static SdkDownLoader instance;
	private final Context context;
	private String downloadDir = "/";
	private Handler callBack;

	private SdkDownLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SdkDownLoader getInstantiate(Context context) {
		if (instance == null)
			instance = new SdkDownLoader(context);
		return instance;
	}

	public void setDownloadDir(String dir) {
		downloadDir = dir;
	}

	public Handler getCallBack() {
		return callBack;
	}

	public void setCallBack(Handler callBack) {
		this.callBack = callBack;
	}

	/** 新建下载任务，返回任务 id */
	public int newTask(final String url, String name, String logo, boolean visible) {
		ContentValues values = new ContentValues();
		values.put(Downloads.URL, url);
		values.put(Downloads.TITLE, name);
		values.put(Downloads.LOGO, logo);
		values.put(Downloads.VISIBLE, visible ? 1 : 0);
		values.put(Downloads.STATUS, Downloads.STATUS_PENDING);
		final Uri task = context.getContentResolver().insert(Downloads.CONTENT_URI, values);
		final int id = (int) ContentUris.parseId(task);
		final File file = new File(Environment.getExternalStorageDirectory() + downloadDir, id + ".apk");
		new Thread() {
			@Override
			public void run() {
				ContentValues done = new ContentValues();
				int status = Downloads.STATUS_FAILED;
				try {
					file.getParentFile().mkdirs();
					InputStream in = new URL(HttpHelper.serverUrl(url)).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					out.close();
					in.close();
					status = Downloads.STATUS_SUCCESS;
					done.put(Downloads.DATA, file.getPath());
					done.put(Downloads.TOTAL_BYTES, file.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
				done.put(Downloads.STATUS, status);
				context.getContentResolver().update(task, done, null, null);
				if (callBack != null)
					callBack.obtainMessage(status, id, 0, file).sendToTarget();
			}
		}.start();
		return id;
	}
}
