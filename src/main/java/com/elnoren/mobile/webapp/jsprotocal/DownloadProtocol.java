/*
 * Downloads a file named by the page into the attachment folder on a background task and reports
 * {"status", "path"} back. Status is 1 on success and 0 otherwise, and path is sent in both cases.
 * handleRequest works out the target file on the calling thread, DownloadTask runs the static
 * download off that thread, and onPostExecute sends the result on the main thread.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.os.AsyncTask;

import com.elnoren.util.AppPaths;
import com.fanzhou.ui.WebClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * 把网页给出的文件（url、name）下载到附件文件夹，完成后把结果（status 1 和 path，失败 status 0）交给网页。
 */
public class DownloadProtocol extends BaseJsProtocol {
	public DownloadProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_DOWNLOAD_FILE";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			String url = json.optString("url");
			String name = json.optString("name");
			if (name.length() == 0) {
				name = url.substring(url.lastIndexOf('/') + 1);
			}
			// getName keeps only the final path element of the name, so "x/y.txt" is written as
			// "y.txt" directly in attachmentDir.
			new DownloadTask(new File(AppPaths.attachmentDir, new File(name).getName())).execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把 url 的内容写到 dest；成功返回 true。
	 */
	public static boolean download(String url, File dest) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = dest.getParentFile();
			// Missing folders are created so that FileOutputStream can open the file.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			URLConnection connection = new URL(url).openConnection();
			// Only HTTP(S) connections go on; other schemes return false without touching dest.
			if (!(connection instanceof HttpURLConnection)) {
				return false;
			}
			conn = (HttpURLConnection) connection;
			// Any status other than 200 counts as failure, and it returns before dest is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes a partly written file after a read or write error.
			dest.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The streams are closed before the connection is released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private class DownloadTask extends AsyncTask<String, Void, Boolean> {
		private final File dest;

		DownloadTask(File dest) {
			this.dest = dest;
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			return download(urls[0], dest);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			try {
				JSONObject result = new JSONObject();
				result.put("status", ok ? 1 : 0);
				result.put("path", dest.getAbsolutePath());
				sendResult(result.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
