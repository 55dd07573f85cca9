package com.quasator.upload;

/**
 * What an upload reports: its status (CCVideoUploader.UPLOADING, PAUSE, WAITING, FINISH), the bytes the service
 * holds of the file with the video id, a failure, and the deletion of a stopped upload.
 */
public interface UploadListenner {

	void handleStatus(UploadInfo uploadInfo, int status);

	void handleProcess(UploadInfo uploadInfo, long range, long size, String videoId);

	void handleException(UploadInfo uploadInfo, String error);

	void handleDelete(UploadInfo uploadInfo);
}
