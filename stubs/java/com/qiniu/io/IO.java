// Small working replacement for the old Qiniu upload SDK: a multipart upload to the backend replacement (setting hunt.server)
package com.qiniu.io;

import android.os.AsyncTask;

import com.qiniu.auth.Authorizer;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class IO {

	private static final String BOUNDARY = "----qiniu-upload-boundary";

	/**
	 * 后台上传文件，结果在主线程回调
	 */
	public static void putFile(final Authorizer auth, final String key, final File file, final PutExtra extra,
			final CallBack callback) {
		new AsyncTask<Void, Void, CallRet>() {

			@Override
			protected CallRet doInBackground(Void... params) {
				try {
					return upload(auth.getUploadToken(), key, file, extra);
				} catch (Exception e) {
					return new CallRet("上传失败：" + e.getMessage());
				}
			}

			@Override
			protected void onPostExecute(CallRet ret) {
				if (ret instanceof UploadCallRet) {
					callback.onSuccess((UploadCallRet) ret);
				} else {
					callback.onFailure(ret);
				}
			}
		}.execute();
	}

	private static CallRet upload(String token, String key, File file, PutExtra extra) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("hunt.server") + "/qiniu/upload")
				.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		writeField(out, "token", token);
		writeField(out, "key", key);
		if (extra != null && extra.params != null) {
			for (Map.Entry<String, String> entry : extra.params.entrySet()) {
				writeField(out, entry.getKey(), entry.getValue());
			}
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		FileInputStream in = new FileInputStream(file);
		copy(in, out);
		in.close();
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();

		int code = conn.getResponseCode();
		InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		if (body != null) {
			copy(body, answer);
			body.close();
		}
		conn.disconnect();
		String response = answer.toString("UTF-8");
		return code == 200 ? new UploadCallRet(response) : new CallRet(response);
	}

	private static void writeField(OutputStream out, String name, String value) throws Exception {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value
				+ "\r\n").getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
