/*
 * Asks the upload server how much of a file it already holds. getRange posts the VideoInfo fields
 * and the user id as a UTF-8 form to the server's servlet/checkupload path, then parses the reply
 * body as a number. A failed step returns UNKNOW_ERROE instead of throwing, so callers must tell
 * these negative codes apart from a real range.
 */
package com.quasator.upload;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RangeRequester {
	/**
	 * The negative codes share getRange's long result with real ranges. A reply body such as "-4"
	 * parses straight to FINAL_SUCCESS, while UNKNOW_ERROE is the local fallback.
	 */
	public static final int INTERNAL_ERROR = -2;
	public static final int INVALID_PARAM = -3;
	public static final int FINAL_SUCCESS = -4;
	public static final int FINAL_FAIL = -1;
	public static final int DUPLICATE_VID = -5;
	public static final int UNKNOW_ERROE = -6;
	private VideoInfo videoInfo;
	private String userId;

	public RangeRequester(VideoInfo videoInfo, String userId) {
		this.videoInfo = videoInfo;
		this.userId = userId;
	}

	/**
	 * Decodes the bytes with the platform default charset. An empty or non-numeric body, e.g.
	 * "abc", yields UNKNOW_ERROE (-6).
	 */
	private static long parseRange(byte[] result) {
		long range = UNKNOW_ERROE;
		String resultStr = new String(result);
		if (!"".equals(resultStr)) {
			try {
				range = Long.parseLong(resultStr);
			} catch (NumberFormatException e) {

			}
		}
		return range;
	}

	/**
	 * Returns null if UTF-8 is reported unsupported, and getRange treats that as a failure.
	 */
	private static UrlEncodedFormEntity createFormEntity(List<NameValuePair> formparams) {
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(formparams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	public long getRange() {
		long range = UNKNOW_ERROE;
		HttpClient client = new DefaultHttpClient();
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("ccvid", videoInfo.getVideoId()));
		formparams.add(new BasicNameValuePair("uid", userId));
		formparams.add(new BasicNameValuePair("domain", videoInfo.getServer()));
		formparams.add(new BasicNameValuePair("servicetype", videoInfo.getServicetype()));
		formparams.add(new BasicNameValuePair("createtime", videoInfo.getStartDate()));
		formparams.add(new BasicNameValuePair("priority", videoInfo.getPriority()));
		formparams.add(new BasicNameValuePair("filename", videoInfo.getFileName()));
		formparams.add(new BasicNameValuePair("encodetype", videoInfo.getEncodetype()));
		formparams.add(new BasicNameValuePair("first", videoInfo.getFirstOrResume()));
		formparams.add(new BasicNameValuePair("md5", videoInfo.getMd5()));
		formparams.add(new BasicNameValuePair("filesize", videoInfo.getFileByteSize()));
		// iscrop is always sent as "1", unlike the other fields, which are taken from videoInfo or
		// userId.
		formparams.add(new BasicNameValuePair("iscrop", "1"));
		UrlEncodedFormEntity entity = createFormEntity(formparams);
		if (entity == null) {
			return range;
		}
		// The server value is used as a URL prefix, so it must end with a slash for
		// "servlet/checkupload" to join as a path.
		HttpPost post = new HttpPost(videoInfo.getServer() + "servlet/checkupload");
		post.setEntity(entity);
		byte[] result = null;
		ResponseHandler<byte[]> responseHandler = new RangeResponseHandler(this);
		try {
			result = client.execute(post, responseHandler);
		} catch (ClientProtocolException e) {
			return range;
		} catch (IOException e) {
			return range;
		}
		range = parseRange(result);
		return range;
	}
}
