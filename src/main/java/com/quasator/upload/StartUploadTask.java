package com.quasator.upload;

/** A first upload: validates the file with the service, then sends it. */
class StartUploadTask implements Runnable {

	private final CCVideoUploader uploader;

	StartUploadTask(CCVideoUploader uploader) {
		this.uploader = uploader;
	}

	public void run() {
		uploader.uploadTask.start();
	}
}
