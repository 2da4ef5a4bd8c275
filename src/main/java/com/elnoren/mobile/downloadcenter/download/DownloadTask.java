/*
 * Holds one download's description and its progress. The description is fixed at construction. The
 * state and the byte counts are changed through setters as the download runs. The save directory
 * is never stored: it is looked up from the type through DownloadConfig on each call.
 */
package com.elnoren.mobile.downloadcenter.download;

/**
 * 一个下载任务：id、地址、类型、保存的文件名（在 filePath 目录下）、显示名称和图标，
 * 所属的专题（key、appName）。
 */
public class DownloadTask {
	private final String id;
	private String url;
	private String type;
	private String fileName;
	private String title;
	private String iconUrl;
	private String key;
	private String appName;
	private int unzip;
	/**
	 * A new task starts as INITIALIZE. The list treats that state as waiting and keeps refreshing
	 * while any task is in it.
	 */
	private int downloadState = DownloadState.INITIALIZE;
	private long totalSize;
	/**
	 * These two counts give the percentage shown in DownloadCenterFragment.describe. For example,
	 * 300 of 1200 bytes shows as 25%.
	 */
	private long downloadSize;

	public DownloadTask(String id, String url, String type, String fileName, String title, String iconUrl, int unzip) {
		// Tasks made with this constructor belong to no special, so key and appName stay null.
		this(id, url, type, fileName, title, iconUrl, null, null, unzip);
	}

	public DownloadTask(String id, String url, String type, String fileName, String title, String iconUrl,
			String key, String appName, int unzip) {
		this.id = id;
		this.url = url;
		this.type = type;
		this.fileName = fileName;
		this.title = title;
		this.iconUrl = iconUrl;
		this.key = key;
		this.appName = appName;
		this.unzip = unzip;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * 保存目录（以 / 结尾）
	 */
	public String getFilePath() {
		// Computed from type on every call, so a task always follows DownloadConfig's current
		// directory for its type.
		return DownloadConfig.dirOf(type);
	}

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getKey() {
		return key;
	}

	public String getAppName() {
		return appName;
	}

	public int getUnzip() {
		return unzip;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}
}
