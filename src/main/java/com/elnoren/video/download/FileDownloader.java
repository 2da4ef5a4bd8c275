/*
 * Downloads one url to savePath over HTTP and resumes where an earlier attempt stopped, using the
 * byte count saved in VideoDatabase, capped by the file's length, as the Range start. After each
 * buffer the count is written to the database and reported to the listener, and a completed file
 * moves from the record table to the video table. stop sets a volatile flag that the copy loop
 * checks before each read, so another thread can end download early.
 */
package com.elnoren.video.download;

import com.elnoren.video.database.VideoDatabase;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件到 savePath，支持断点续传：已写入的字节数记在 VideoDatabase，
 * 再次下载时从那里继续（Range 请求）。stop 让正在进行的 download 尽快返回。
 */
public class FileDownloader {
	private final VideoDatabase database;
	private final String id;
	private final String url;
	private final String savePath;
	private final int type;
	private final int threadCount;
	private DownloadListener listener;
	private volatile boolean stopped;
	private int fileSize = -1;
	private long downloaded;

	public FileDownloader(VideoDatabase database, String id, String url, String savePath, int type, int threadCount) {
		this.database = database;
		this.id = id;
		this.url = url;
		this.savePath = savePath;
		this.type = type;
		this.threadCount = threadCount;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * 文件大小（字节），请求失败时为 -1。
	 */
	public int getFileSize() throws Exception {
		if (fileSize < 0) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			try {
				// Any non-2xx status gives -1, which is not cached, so the next call asks again; a
				// 2xx reply uses Content-Length, itself -1 when the server does not send it.
				fileSize = conn.getResponseCode() / 100 == 2 ? conn.getContentLength() : -1;
			} finally {
				conn.disconnect();
			}
		}
		return fileSize;
	}

	public void download() throws Exception {
		File file = new File(savePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		int total = getFileSize();
		// Example: a record of 5000 bytes with a 4096-byte file resumes at 4096, because only
		// bytes really on disk can be kept.
		downloaded = Math.min(database.getDownloaded(id), file.exists() ? file.length() : 0);
		if (listener != null) {
			listener.onStart(id);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		if (downloaded > 0) {
			conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
		}
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		InputStream in = null;
		try {
			in = conn.getInputStream();
			// A server that ignores Range answers 200 with the whole body, so the copy restarts at
			// 0 and setLength below cuts off the old bytes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				downloaded = 0;
			}
			out.setLength(downloaded);
			out.seek(downloaded);
			byte[] buffer = new byte[8192];
			int n;
			while (!stopped && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				downloaded += n;
				// The record is saved after every buffer is written, so an interrupted download
				// resumes at most one buffer behind the file.
				database.saveRecord(id, url, savePath, downloaded, total);
				if (listener != null) {
					listener.onProgress(id, (int) downloaded, total);
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
			out.close();
			conn.disconnect();
		}
		if (stopped) {
			if (listener != null) {
				listener.onCancel(id);
			}
		} else if (isFinished()) {
			// Only a byte count equal to a known positive size counts as complete; a short or
			// unknown-size download keeps its record for the next attempt.
			database.deleteRecord(id);
			database.saveVideo(id, savePath, downloaded);
		}
	}

	public boolean isFinished() {
		return fileSize > 0 && downloaded == fileSize;
	}

	public void stop() {
		stopped = true;
	}
}
