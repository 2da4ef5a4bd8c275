/*
 * Keeps download tasks in their own SQLite database and runs them one at a time on a single worker
 * thread. download saves the task as INITIALIZE and queues a DownloadRunnable. The runnable
 * streams the file with an HTTP Range resume, writing progress to the row after each chunk. pause
 * and delete only change the row or remove it, and the runnable notices by re-reading the row
 * between chunks.
 */
package com.elnoren.mobile.downloadcenter.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载中心：任务记在数据库里（应用重启后仍在），一次下载一个任务，暂停的任务从已下载处继续。
 * 每个任务可以有一个监听者。
 */
public class DownloadManager extends SQLiteOpenHelper {
	private static DownloadManager instance;
	/**
	 * A single thread, so queued tasks run in submission order and never at the same time.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * One listener per task id; a later setListener replaces the earlier one.
	 */
	private final Map<String, DownloadListener> listeners = new HashMap<String, DownloadListener>();

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context.getApplicationContext());
		}
		return instance;
	}

	private DownloadManager(Context context) {
		// Separate database file at schema version 1, independent of the app's main database.
		super(context, "download_center.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE task (id TEXT PRIMARY KEY, url TEXT, type TEXT, fileName TEXT, title TEXT,"
				+ " iconUrl TEXT, key TEXT, appName TEXT, unzip INTEGER, state INTEGER, total INTEGER,"
				+ " downloaded INTEGER, created INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Insert or update by id: a missing row is inserted, an existing one has every column below
	 * rewritten.
	 */
	public synchronized void updateTask(DownloadTask task) {
		ContentValues values = new ContentValues();
		values.put("id", task.getId());
		values.put("url", task.getUrl());
		values.put("type", task.getType());
		values.put("fileName", task.getFileName());
		values.put("title", task.getTitle());
		values.put("iconUrl", task.getIconUrl());
		values.put("key", task.getKey());
		values.put("appName", task.getAppName());
		values.put("unzip", task.getUnzip());
		values.put("state", task.getDownloadState());
		values.put("total", task.getTotalSize());
		values.put("downloaded", task.getDownloadSize());
		if (getTask(task.getId()) == null) {
			// Written only on insert, so a task keeps its place in the created order across
			// updates.
			values.put("created", System.currentTimeMillis());
			getWritableDatabase().insert("task", null, values);
		} else {
			getWritableDatabase().update("task", values, "id = ?", new String[]{task.getId()});
		}
	}

	private List<DownloadTask> query(String selection, String[] args) {
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		// Rows come back oldest first by creation time.
		Cursor c = getReadableDatabase().query("task", null, selection, args, null, null, "created");
		try {
			while (c.moveToNext()) {
				DownloadTask task = new DownloadTask(c.getString(c.getColumnIndex("id")), c.getString(c.getColumnIndex("url")),
						c.getString(c.getColumnIndex("type")), c.getString(c.getColumnIndex("fileName")),
						c.getString(c.getColumnIndex("title")), c.getString(c.getColumnIndex("iconUrl")),
						c.getString(c.getColumnIndex("key")), c.getString(c.getColumnIndex("appName")),
						c.getInt(c.getColumnIndex("unzip")));
				task.setDownloadState(c.getInt(c.getColumnIndex("state")));
				task.setTotalSize(c.getLong(c.getColumnIndex("total")));
				task.setDownloadSize(c.getLong(c.getColumnIndex("downloaded")));
				tasks.add(task);
			}
		} finally {
			c.close();
		}
		return tasks;
	}

	/**
	 * Writes only the two size columns, so a PAUSE set by pause() during the transfer is not
	 * overwritten.
	 */
	synchronized void updateProgress(DownloadTask task) {
		ContentValues values = new ContentValues();
		values.put("total", task.getTotalSize());
		values.put("downloaded", task.getDownloadSize());
		getWritableDatabase().update("task", values, "id = ?", new String[]{task.getId()});
	}

	public synchronized DownloadTask getTask(String id) {
		List<DownloadTask> tasks = query("id = ?", new String[]{id});
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	public synchronized List<DownloadTask> getTasks() {
		return query(null, null);
	}

	public List<DownloadTask> getAllTasks() {
		return getTasks();
	}

	/**
	 * 一个专题（key）的任务
	 */
	public synchronized List<DownloadTask> getTasksByKey(String key) {
		return query("key = ?", new String[]{key});
	}

	public synchronized void setListener(DownloadTask task, DownloadListener listener) {
		listeners.put(task.getId(), listener);
	}

	/**
	 * Read once when a run starts, so a listener set mid-run is seen only by the next run.
	 */
	synchronized DownloadListener listenerOf(String id) {
		return listeners.get(id);
	}

	/**
	 * 加入任务并排队下载；已下载完成的任务不再下载。
	 */
	public void download(DownloadTask task) {
		DownloadTask saved = getTask(task.getId());
		// A finished task is neither reset nor queued again.
		if (saved != null && saved.getDownloadState() == DownloadState.FINISHED) {
			return;
		}
		if (saved != null) {
			// Carrying the saved byte count lets the runnable resume instead of starting over.
			task.setDownloadSize(saved.getDownloadSize());
		}
		task.setDownloadState(DownloadState.INITIALIZE);
		updateTask(task);
		worker.execute(new DownloadRunnable(this, task));
	}

	/**
	 * Prefers the saved row, so a restart uses the stored url, path and progress over the caller's
	 * copy.
	 */
	public void startTask(DownloadTask task) {
		DownloadTask saved = getTask(task.getId());
		download(saved != null ? saved : task);
	}

	public void startDownload(DownloadTask task) {
		startTask(task);
	}

	/**
	 * 暂停：正在进行的下载在写完当前一块后停下，下次从已下载处继续。
	 */
	public void pause(String id) {
		// Only the row changes here; the running transfer sees PAUSE after its current chunk.
		DownloadTask task = getTask(id);
		if (task != null && task.getDownloadState() != DownloadState.FINISHED) {
			task.setDownloadState(DownloadState.PAUSE);
			updateTask(task);
		}
	}

	/**
	 * 删除任务和它下载的文件。
	 */
	public synchronized void delete(String id) {
		DownloadTask task = getTask(id);
		if (task != null) {
			new File(task.getFilePath() + task.getFileName()).delete();
			getWritableDatabase().delete("task", "id = ?", new String[]{id});
			// The listener is dropped and told the task was canceled.
			DownloadListener listener = listeners.remove(id);
			if (listener != null) {
				listener.onCanceled(id);
			}
		}
	}

	/**
	 * A deleted task counts as paused, so its runnable stops at the next check.
	 */
	boolean isPaused(String id) {
		DownloadTask task = getTask(id);
		return task == null || task.getDownloadState() == DownloadState.PAUSE;
	}

	static class DownloadRunnable implements Runnable {
		final DownloadManager manager;
		final DownloadTask task;

		DownloadRunnable(DownloadManager manager, DownloadTask task) {
			this.manager = manager;
			this.task = task;
		}

		@Override
		public void run() {
			// A task paused or deleted while still waiting in the queue is skipped.
			if (manager.isPaused(task.getId())) {
				return;
			}
			String id = task.getId();
			// listener may be null, and every callback below checks for that.
			DownloadListener listener = manager.listenerOf(id);
			task.setDownloadState(DownloadState.DOWNLOADING);
			manager.updateTask(task);
			if (listener != null) {
				listener.onStarted(id);
			}
			try {
				File dir = new File(task.getFilePath());
				dir.mkdirs();
				File file = new File(dir, task.getFileName());
				// Resumes from the smaller of the file size and the saved count. A 1500-byte file
				// with 1000 saved resumes at 1000.
				long done = file.exists() ? Math.min(file.length(), task.getDownloadSize()) : 0;
				HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				// Any non-2xx status is turned into an exception and ends as FAILED.
				if (code / 100 != 2) {
					throw new IllegalStateException("HTTP " + code);
				}
				// A full 200 answer means the server ignored the Range, so the download restarts
				// from byte 0.
				if (code != HttpURLConnection.HTTP_PARTIAL) {
					done = 0;
				}
				long length = -1;
				try {
					// A missing or malformed header throws, leaving length -1 for an unknown size.
					length = Long.parseLong(conn.getHeaderField("Content-Length").trim());
				} catch (RuntimeException ignored) {
				}
				// On a 206 the length covers only the rest: 1000 done plus 500 sent gives a total
				// of 1500.
				long total = length >= 0 ? done + length : -1;
				task.setTotalSize(total);
				InputStream in = null;
				RandomAccessFile out = null;
				try {
					in = conn.getInputStream();
					out = new RandomAccessFile(file, "rw");
					// Truncates anything past the resume point, including the whole file after a
					// 200 answer.
					out.setLength(done);
					out.seek(done);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						task.setDownloadSize(done);
						// Every chunk of up to 8192 bytes is written to the database, so a crash
						// loses at most one chunk of progress.
						manager.updateProgress(task);
						if (listener != null) {
							// 750 of 1500 bytes reports 50; an unknown total reports 0.
							listener.onProgress(total, done, total > 0 ? (int) (done * 100 / total) : 0, id);
						}
						// Stops within one chunk of a pause or delete; the finally block still
						// closes the streams.
						if (manager.isPaused(id)) {
							if (listener != null) {
								listener.onPaused(id);
							}
							return;
						}
					}
				} finally {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					conn.disconnect();
				}
				// Reached only when the stream ends without a pause.
				task.setDownloadState(DownloadState.FINISHED);
				manager.updateTask(task);
				if (listener != null) {
					listener.onCompleted(task.getAppName(), id);
				}
			} catch (Exception e) {
				// A deleted task is left deleted; updateTask would otherwise insert it again.
				if (manager.getTask(id) == null) {
					return;
				}
				task.setDownloadState(DownloadState.FAILED);
				manager.updateTask(task);
				if (listener != null) {
					listener.onFailed(id);
				}
			}
		}
	}
}
