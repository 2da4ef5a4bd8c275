/*
 * Callbacks a downloader reports through, each keyed by the download's id; FileDownloader calls
 * onStart, onProgress and onCancel.
 */
package com.elnoren.video.download;

/**
 * 文件下载的回调；extra 为下载的 id。
 */
public interface DownloadListener {
	void onStart(String extra);

	void onFileSize(String extra, int fileSize);

	void onProgress(String extra, int exist, int total);

	void onComplete(String extra);

	void onError(String extra, Exception e);

	void onNoSpace(String extra);

	void onCancel(String extra);
}
