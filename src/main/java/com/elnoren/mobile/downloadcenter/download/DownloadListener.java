/*
 * Callbacks for one download task, keyed by the task's id.
 */
package com.elnoren.mobile.downloadcenter.download;

/**
 * 下载任务的进度和结果；objId 为任务 id。
 */
public interface DownloadListener {
	void onStarted(String objId);

	/**
	 * progress is a percentage, 0 while totalSize is unknown (-1).
	 */
	void onProgress(long totalSize, long downloadSize, int progress, String objId);

	void onPaused(String objId);

	void onCanceled(String objId);

	void onFailed(String objId);

	void onCompleted(String appId, String objId);
}
