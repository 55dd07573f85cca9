/*
 * Drives one upload. initUploadInfo must run first, since it stores the listener and builds the
 * UploadInfo and an UploadTask that pauseUpload and deleteUpload use. upload() either starts
 * afresh or resumes when a VideoInfo with no error was set, then marks the status WAITING, reports
 * it and queues a runnable on the shared UploadExecutor.
 */
package com.quasator.upload;

public class CCVideoUploader {
	public static int UPLOADING = 1;
	public static int PAUSE = 2;
	public static int WAITING = 3;
	public static int FINISH = 4;
	private UploadInfo uploadInfo;
	private VideoInfo videoInfo;
	private Runnable uploadRunnable;
	UploadTask uploadTask;
	private UploadListenner listener;
	private int status;

	final void setStatus(int status) {
		this.status = status;
	}

	final void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	/**
	 * The status picks the action: UPLOADING cancels the task without calling the listener here,
	 * PAUSE and FINISH only notify, and WAITING dequeues and then notifies. The initial status 0
	 * matches no branch.
	 */
	public void deleteUpload() {
		if (status == UPLOADING) {
			UploadExecutor.getInstance().remove(uploadRunnable);
			uploadTask.cancel();
		} else if (status == PAUSE || status == FINISH) {
			listener.handleDelete(uploadInfo);
		} else if (status == WAITING) {
			UploadExecutor.getInstance().remove(uploadRunnable);
			listener.handleDelete(uploadInfo);
		}

	}

	public int getStatus() {
		return status;
	}

	public void initUploadInfo(String userId, String apiKey, String title, String description, String tag, String path,String notifyUrl, UploadListenner listener) {
		this.uploadInfo = new UploadInfo(userId, apiKey, title, description, tag, path,notifyUrl);
		this.listener = listener;
		uploadTask = new UploadTask(listener, uploadInfo, this);
	}

	public void pauseUpload() {
		UploadExecutor.getInstance().remove(uploadRunnable);
		uploadTask.pause();
	}

	public void upload() {
		if (videoInfo != null && null == videoInfo.getError()) {
			// "2" matches VideoInfo.RESUME_UPLOAD, and RangeRequester posts this value as its
			// first form field.
			videoInfo.setFirstOrResume("2");
			uploadTask = new UploadTask(listener, uploadInfo, this, videoInfo);
			uploadRunnable = new ResumeUploadTask(this);
			status = WAITING;
			listener.handleStatus(uploadInfo, status);
			UploadExecutor.getInstance().execute(uploadRunnable);
		} else {
			uploadTask = new UploadTask(listener, uploadInfo, this);
			uploadRunnable = new StartUploadTask(this);
			status = WAITING;
			listener.handleStatus(uploadInfo, status);
			UploadExecutor.getInstance().execute(uploadRunnable);
		}

	}
}
