/*
 * Integer codes for the state of a download task, held by DownloadTask and read by the
 * download-center list.
 */
package com.elnoren.mobile.downloadcenter.download;

/**
 * 下载任务的状态
 */
public class DownloadState {
	public static final int INITIALIZE = 0;
	public static final int DOWNLOADING = 1;
	public static final int PAUSE = 2;
	public static final int FINISHED = 3;
	public static final int FAILED = 4;
}
