package com.quasator.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file's upload to the video service: validation (a video id and the upload server), the range the server
 * already holds, then the rest of the file in chunks to servlet/resumereceive, each answered with the new range.
 */
class UploadTask {

	private static final int CHUNK = 64 * 1024;

	private final UploadListenner listener;
	private final UploadInfo uploadInfo;
	private final CCVideoUploader uploader;
	private VideoInfo videoInfo;
	private volatile boolean stopped;

	UploadTask(UploadListenner listener, UploadInfo uploadInfo, CCVideoUploader uploader) {
		this(listener, uploadInfo, uploader, null);
	}

	UploadTask(UploadListenner listener, UploadInfo uploadInfo, CCVideoUploader uploader, VideoInfo videoInfo) {
		this.listener = listener;
		this.uploadInfo = uploadInfo;
		this.uploader = uploader;
		this.videoInfo = videoInfo;
	}

	void start() {
		videoInfo = SparkAPI.getVideoInfo(uploadInfo);
		if (videoInfo == null || videoInfo.getError() != null) {
			fail(videoInfo == null ? "视频服务连接失败" : videoInfo.getError());
			return;
		}
		uploader.setVideoInfo(videoInfo);
		resume();
	}

	void resume() {
		status(CCVideoUploader.UPLOADING);
		long size = new File(videoInfo.getFilePath()).length();
		long range = SparkAPI.getFileRangeFromServer(videoInfo, uploadInfo.getUserId());
		try {
			RandomAccessFile file = new RandomAccessFile(videoInfo.getFilePath(), "r");
			byte[] buffer = new byte[CHUNK];
			while (range >= 0 && range < size && !stopped) {
				file.seek(range);
				int n = file.read(buffer);
				range = send(range, buffer, n);
				listener.handleProcess(uploadInfo, Math.max(range, 0), size, videoInfo.getVideoId());
			}
			file.close();
		} catch (Exception e) {
			fail(e.getMessage());
			return;
		}
		if (stopped)
			return;
		if (range != size && range != RangeRequester.FINAL_SUCCESS) {
			fail("上传失败：" + range);
			return;
		}
		videoInfo.setStatus(VideoInfo.STATUS_UPLOAD_FINISH);
		listener.handleProcess(uploadInfo, size, size, videoInfo.getVideoId());
		status(CCVideoUploader.FINISH);
	}

	/** Posts one chunk at the range; the server answers the range it holds now. */
	private long send(long range, byte[] buffer, int length) throws Exception {
		String url = videoInfo.getServer() + SparkAPI.RESUMERECEIVE_URL + "?ccvid=" + videoInfo.getVideoId()
				+ "&range=" + range + "&filesize=" + videoInfo.getFileByteSize();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream out = conn.getOutputStream();
		out.write(buffer, 0, length);
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		in.close();
		return Long.parseLong(body.toString("UTF-8").trim());
	}

	void pause() {
		stopped = true;
		status(CCVideoUploader.PAUSE);
	}

	void cancel() {
		stopped = true;
		listener.handleDelete(uploadInfo);
	}

	private void status(int status) {
		uploader.setStatus(status);
		listener.handleStatus(uploadInfo, status);
	}

	private void fail(String error) {
		status(CCVideoUploader.PAUSE);
		listener.handleException(uploadInfo, error);
	}
}
