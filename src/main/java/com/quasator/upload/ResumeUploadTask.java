package com.quasator.upload;

/** A paused upload goes on from the bytes the service already holds. */
class ResumeUploadTask implements Runnable {

	private final CCVideoUploader uploader;

	ResumeUploadTask(CCVideoUploader uploader) {
		this.uploader = uploader;
	}

	public void run() {
		uploader.uploadTask.resume();
	}
}
