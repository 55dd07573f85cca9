/*
 * Talks to the remote upload service. getVideoInfo reads a local file's name and length and asks
 * getUploadInfo to validate the upload with a hashed query. It then fills the XML reply's
 * VideoInfo with the file's MD5 and marks it as a first upload. getServerTime supplies the
 * timestamp for the hash and falls back to the device clock, and getFileRangeFromServer delegates
 * to RangeRequester. Network or parse failures come back as null or 0 instead of exceptions.
 */
package com.quasator.upload;

import android.util.Log;

import com.quasator.upload.encrypt.Md5Encrypt;
import com.quasator.upload.encrypt.RetriveUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SparkAPI {
	public static final String RESUMERECEIVE_URL = "servlet/resumereceive";

	/**
	 * Copies the text of known tags into a new VideoInfo and ignores unknown tags. A repeated tag
	 * overwrites the earlier value, and an error tag stops parsing at once, so fields after it
	 * stay unset.
	 */
	private static VideoInfo parseUploadInfo(String document) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(document));
		int eventType = parser.getEventType();
		VideoInfo videoInfo = new VideoInfo();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("videoid".equals(parser.getName())) {
					videoInfo.setVideoId(parser.nextText());
				}
				if ("createtime".equals(parser.getName())) {
					videoInfo.setStartDate(parser.nextText());
				}
				if ("servicetype".equals(parser.getName())) {
					videoInfo.setServicetype(parser.nextText());
				}
				if ("priority".equals(parser.getName())) {
					videoInfo.setPriority(parser.nextText());
				}
				if ("encodetype".equals(parser.getName())) {
					videoInfo.setEncodetype(parser.nextText());
				}
				if ("server".equals(parser.getName())) {
					videoInfo.setServer(parser.nextText());
				}
				if ("error".equals(parser.getName())) {
					videoInfo.setError(parser.nextText());
					return videoInfo;
				}
				break;

			default:
				break;
			}
			eventType = parser.next();
		}
		return videoInfo;
	}

	/**
	 * Returns "" instead of throwing when UTF-8 encoding fails.
	 */
	private static String encode(String s) {
		String encodedStr = "";
		try {
			encodedStr = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {

		}
		return encodedStr;
	}

	public static long getFileRangeFromServer(VideoInfo videoInfo, String userId) {
		RangeRequester rangeRequester = new RangeRequester(videoInfo, userId);
		long range = rangeRequester.getRange();
		return range;
	}

	/**
	 * Expects JSON shaped like {"system":{"time":...}}. A null or empty response, or a
	 * JSONException, gives 0, which getUploadInfo reads as no server time.
	 */
	public static long getServerTime() {
		String hostURI = "http://spark.bokecc.com/api/system/localtime?format=json";
		String response = RetriveUtil.HttpRetrieve(hostURI, 5000);
		long serverTime = 0;
		if (null != response && !"".equals(response)) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				jsonObject = (JSONObject) jsonObject.get("system");
				serverTime = jsonObject.getLong("time");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			return 0;
		}
		return serverTime;
	}

	public static VideoInfo getUploadInfo(String fileName, String fileSize, String userid, String title,String description, String tag, String apiKey,String notifyUrl) {
		long serverTime = getServerTime();
		// Uses seconds from the device clock instead, e.g. 5000 ms becomes 5.
		if (0 == serverTime) {
			serverTime = System.currentTimeMillis() / 1000;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid.trim());
		map.put("title", title);
		map.put("description", description);
		map.put("tag", tag);
		// Only userid, title, description and tag go into the hashed part. Filename, filesize and
		// the fixed fields are appended after it, with only the file name URL-encoded and
		// notifyUrl added as given.
		String queryString = RetriveUtil.createHashedQueryString(map, serverTime, apiKey);
		String url = "http://spark.bokecc.com/api/uploadvalidate" + "?" + queryString + "&filename=" + encode(fileName)+ "&filesize=" + fileSize + "&videouploadtype=10&client_type=2&notify_url="+notifyUrl;
		
		String response = RetriveUtil.HttpRetrieve(url, 5000);
		Log.i("document",String.valueOf(response));
		VideoInfo videoInfo = null;
		// A null response, XML error or IO error returns null. A parsed reply is returned as is,
		// even one that carries an error tag.
		if (null != response) {
			try {
				videoInfo = parseUploadInfo(response);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return videoInfo;
			} catch (IOException e) {
				e.printStackTrace();
				return videoInfo;
			}
		} else {
			return videoInfo;
		}
		return videoInfo;

	}

	public static VideoInfo getVideoInfo(UploadInfo uploadInfo) {
		File file = new File(uploadInfo.getPath());
		// The size is passed as a decimal string, e.g. 1048576 bytes becomes "1048576". A missing
		// file gives length 0.
		VideoInfo videoInfo = getUploadInfo(file.getName(), file.length() + "", uploadInfo.getUserId(),uploadInfo.getTitle(), uploadInfo.getDescription(), uploadInfo.getTag(),uploadInfo.getApiKey(), uploadInfo.getNotifyUrl());
		if (null == videoInfo) {
			return null;
		}
		videoInfo.setFilePath(uploadInfo.getPath());
		// Runs even when the reply carries an error tag, since only null is checked above.
		String fileMD5 = Md5Encrypt.md5(new File(videoInfo.getFilePath()));
		videoInfo.setFileName(file.getName());
		videoInfo.setFileByteSize(file.length() + "");
		videoInfo.setMd5(fileMD5);
		videoInfo.setTitle(uploadInfo.getTitle());
		videoInfo.setFirstOrResume("1");
		return videoInfo;
	}

}
