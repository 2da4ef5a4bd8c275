/*
 * Keeps download state in one SQLite file through a single shared helper. While a video downloads,
 * its record row holds the bytes written so far, so a later run can resume. Once the download
 * completes, the row moves to the video table, which hasVideo checks. Every access method is
 * synchronized on the one instance, so a downloader thread and the UI can use it together.
 */
package com.elnoren.video.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 视频下载记录：record 表记每个下载已写入的字节数（断点续传），video 表记下载完成的视频。
 */
public class VideoDatabase extends SQLiteOpenHelper {
	private static VideoDatabase instance;

	/**
	 * The instance is built once from the application context, so the helper never holds an
	 * activity; later calls return the same instance whatever context they pass.
	 */
	public static synchronized VideoDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new VideoDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private VideoDatabase(Context context) {
		super(context, "video.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are keyed by the download id, so each id has at most one row in each.
		db.execSQL("CREATE TABLE record (id TEXT PRIMARY KEY, url TEXT, path TEXT, downloaded INTEGER, total INTEGER)");
		db.execSQL("CREATE TABLE video (id TEXT PRIMARY KEY, path TEXT, size INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void saveRecord(String id, String url, String path, long downloaded, long total) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("url", url);
		values.put("path", path);
		values.put("downloaded", downloaded);
		values.put("total", total);
		// replace inserts or overwrites the row with this id, so calling this after every buffer
		// keeps one row per download.
		getWritableDatabase().replace("record", null, values);
	}

	/**
	 * 已写入的字节数，没有记录时为 0。
	 */
	public synchronized long getDownloaded(String id) {
		Cursor cursor = getReadableDatabase().query("record", new String[]{"downloaded"}, "id = ?",
				new String[]{id}, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public synchronized void deleteRecord(String id) {
		getWritableDatabase().delete("record", "id = ?", new String[]{id});
	}

	public synchronized void saveVideo(String id, String path, long size) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("path", path);
		values.put("size", size);
		getWritableDatabase().replace("video", null, values);
	}

	public synchronized boolean hasVideo(String id) {
		Cursor cursor = getReadableDatabase().query("video", new String[]{"id"}, "id = ?",
				new String[]{id}, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public synchronized void deleteVideo(String id) {
		getWritableDatabase().delete("video", "id = ?", new String[]{id});
		// Removing a video also drops any resume record, so a new download of this id starts from
		// byte 0.
		deleteRecord(id);
	}
}
