/*
 * Carries one upload's state between steps. SparkAPI fills the server-assigned fields from the
 * validation reply and the local file facts. RangeRequester reads them back as form fields, and
 * CCVideoUploader checks error to choose between starting and resuming. Besides plain accessors,
 * it holds a status string whose values appear in the constants, and a range.
 */
package com.quasator.upload;

public class VideoInfo {
	/**
	 * Exposed through get_id and set_id rather than through accessors named after the field.
	 */
	private Long recordId;
	private String videoId;
	/**
	 * Non-null only when the validation reply had an error tag. CCVideoUploader.upload then
	 * ignores this object and starts a fresh upload.
	 */
	private String error;
	private String filePath;
	private String fileName;
	private String fileNameSuffix;
	private String fileNameWithoutSuffix;
	/**
	 * A decimal string, set from the file length and posted unchanged as the filesize field.
	 */
	private String fileByteSize;
	private String fileSizeWithSuitableUnit;
	private String md5;
	private String title = "";
	private String tags = "";
	private String server;
	private String servicetype;
	private String encodetype;
	private String priority;
	private String startDate;
	private String endDate;
	/**
	 * Starts at STATUS_UPLOADING ("0"). STATUS_UPLOAD_FINISH and FIRST_UPLOAD both equal "1", so
	 * compare this field only against the STATUS_ constants.
	 */
	private String status = "0";
	private String displayStatus;
	/**
	 * Holds "1" (FIRST_UPLOAD) after SparkAPI.getVideoInfo, or "2" (RESUME_UPLOAD) once
	 * CCVideoUploader.upload takes the resume path. It stays null until either runs.
	 */
	private String firstOrResume;
	private long range;
	private Runnable uploadRunnable = null;
	private int uploadStatus = 0;
	/**
	 * The two values used for firstOrResume.
	 */
	public static final String FIRST_UPLOAD = "1";
	public static final String RESUME_UPLOAD = "2";
	/**
	 * The values used for status.
	 */
	public static final String STATUS_UPLOAD_FINISH = "1";
	public static final String STATUS_BEFORE_GET_RANGE = "8";
	public static final String STATUS_AFTER_GET_RANGE = "9";
	public static final String STATUS_UPLOADING = "0";

	/**
	 * True only in the two range-request states "8" and "9". Throws NullPointerException if status
	 * was set to null.
	 */
	public boolean canCauseDuplicateVid() {
		return (status.equals(STATUS_BEFORE_GET_RANGE) || status.equals(STATUS_AFTER_GET_RANGE));
	}

	public String getDisplayStatus() {
		return displayStatus;
	}

	public String getEncodetype() {
		return encodetype;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getError() {
		return error;
	}

	public String getFileByteSize() {
		return fileByteSize;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileNameSuffix() {
		return fileNameSuffix;
	}

	public String getFileNameWithoutSuffix() {
		return fileNameWithoutSuffix;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileSizeWithSuitableUnit() {
		return fileSizeWithSuitableUnit;
	}

	public String getFirstOrResume() {
		return firstOrResume;
	}

	public String getMd5() {
		return md5;
	}

	public String getPriority() {
		return priority;
	}

	public long getRange() {
		return range;
	}

	public String getServer() {
		return server;
	}

	public String getServicetype() {
		return servicetype;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getStatus() {
		return status;
	}

	public String getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

	public Runnable getUploadRunnable() {
		return uploadRunnable;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public String getVideoId() {
		return videoId;
	}

	public Long get_id() {
		return recordId;
	}

	public void setDisplayStatus(String displayStatus) {
		this.displayStatus = displayStatus;
	}

	public void setEncodetype(String encodetype) {
		this.encodetype = encodetype;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setFileByteSize(String fileByteSize) {
		this.fileByteSize = fileByteSize;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileNameSuffix(String fileNameSuffix) {
		this.fileNameSuffix = fileNameSuffix;
	}

	public void setFileNameWithoutSuffix(String fileNameWithoutSuffix) {
		this.fileNameWithoutSuffix = fileNameWithoutSuffix;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileSizeWithSuitableUnit(String fileSizeWithSuitableUnit) {
		this.fileSizeWithSuitableUnit = fileSizeWithSuitableUnit;
	}

	public void setFirstOrResume(String firstOrResume) {
		this.firstOrResume = firstOrResume;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setRange(long range) {
		this.range = range;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUploadRunnable(Runnable uploadRunnable) {
		this.uploadRunnable = uploadRunnable;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void set_id(Long recordId) {
		this.recordId = recordId;
	}
}
