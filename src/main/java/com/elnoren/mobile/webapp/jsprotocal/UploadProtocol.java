/*
 * Uploads a file the user picks to a page-given URL. handleRequest stores the URL and opens the
 * system file picker for a result. onActivityResult, matched by REQUEST_UPLOAD_FILE, starts an
 * UploadTask. The task copies the chosen content into the cache folder, posts it as a multipart
 * "file" part, and sends the server's reply to the page, or {"status":0} on failure.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

/**
 * 选一个文件上传到网页给出的地址（url），把服务器的应答交给网页。
 */
public class UploadProtocol extends BaseJsProtocol {
	public static final int REQUEST_UPLOAD_FILE = 0xFE24;

	/**
	 * Shared between the request and its later result; a second request before the first result
	 * overwrites it.
	 */
	private String uploadUrl;

	public UploadProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_UPLOAD_FILE";
	}

	@Override
	public void handleRequest(String params) {
		try {
			uploadUrl = new JSONObject(params).optString("url");
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			activity.startActivityForResult(intent, REQUEST_UPLOAD_FILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and results without a URI send nothing to the page.
		if (requestCode == REQUEST_UPLOAD_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			new UploadTask(uploadUrl).execute(data.getData());
		}
	}

	private class UploadTask extends AsyncTask<Uri, Void, String> {
		private final String url;

		UploadTask(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(Uri... uris) {
			try {
				String name = uris[0].getLastPathSegment();
				// getName keeps only the last name part, so a segment of "docs/a.pdf" gives
				// "a.pdf"; a missing segment gives "upload".
				File file = new File(activity.getCacheDir(), new File(name == null ? "upload" : name).getName());
				// The content is copied into a real file because FileBody takes a File.
				InputStream in = activity.getContentResolver().openInputStream(uris[0]);
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				MultipartEntity entity = new MultipartEntity();
				entity.addPart("file", new FileBody(file));
				return HttpUtils.post(url, entity);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, in copying or in posting, returns null, which onPostExecute turns
				// into the status-0 reply.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so the reply to the page is sent from there.
			sendResult(result == null ? "{\"status\":0}" : result);
		}
	}
}
