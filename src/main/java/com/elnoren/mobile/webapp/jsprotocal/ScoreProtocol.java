/*
 * Holds two separate jobs. handleRequest opens this app's store listing so the user can rate it.
 * The static helpers download a book into the bookshelf folder and a cover into the cache folder,
 * each through a BookDownloadTask. That task calls DownloadProtocol.download in the background and
 * passes the file, or null on failure, to an optional listener on the UI thread.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.elnoren.bookshelf.BookshelfManager;
import com.elnoren.document.Book;
import com.elnoren.util.BookUtils;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.ui.WebClient;

import java.io.File;

import org.json.JSONObject;

/**
 * 给应用评分（打开应用市场）；也负责把网页给出的书下载到书架并保存封面。
 */
public class ScoreProtocol extends BaseJsProtocol {
	public ScoreProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_SET_SCORE";
	}

	@Override
	public void handleRequest(String params) {
		try {
			// The store URI is built from this app's own package name; when no app handles it, the
			// user sees a message instead of a crash.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			showMessage("没有找到应用市场");
		}
	}

	/**
	 * 在后台把书（pdzUrl）下载到书架的文件夹；listener 不为 null 时收到书的文件，失败时为 null。
	 */
	public static void addBookToShelf(Book book, BookshelfManager shelf, AsyncTaskListener listener) {
		File dir = shelf.getBookDir();
		if (!dir.exists()) {
			// The folder is created first so that the background download has a place to write.
			dir.mkdirs();
		}
		// THREAD_POOL_EXECUTOR lets several downloads run at once instead of queuing behind other
		// AsyncTasks.
		new BookDownloadTask(book, BookUtils.getBookFile(book), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 在后台把书的封面下载到缓存文件夹（ssid.jpg），书架列出书时使用。
	 */
	public static void saveBookCover(Context context, String ssid, String cover, String bookPath) {
		if (cover == null || cover.length() == 0) {
			return;
		}
		// For example, ssid "12345" saves the cover as cacheDir/12345.jpg; this task has no
		// listener, so no one is notified when it ends.
		new BookDownloadTask(cover, new File(context.getCacheDir(), ssid + ".jpg")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	static class BookDownloadTask extends AsyncTask<Void, Void, File> {
		private final String url;
		private final File dest;
		private final AsyncTaskListener listener;

		BookDownloadTask(Book book, File dest, AsyncTaskListener listener) {
			this.url = book.pdzUrl;
			this.dest = dest;
			this.listener = listener;
		}

		BookDownloadTask(String url, File dest) {
			this.url = url;
			this.dest = dest;
			this.listener = null;
		}

		@Override
		protected File doInBackground(Void... params) {
			return DownloadProtocol.download(url, dest) ? dest : null;
		}

		@Override
		protected void onPostExecute(File file) {
			if (listener != null) {
				listener.onPostExecute(file);
			}
		}
	}
}
