/*
 * Sends a page-given document URL to any installed viewer, taking the MIME type from the URL's
 * file extension.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 用别的应用预览网页给出的文档（url）。
 */
public class PreviewProtocol extends BaseJsProtocol {
	public PreviewProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_PREVIEW_DOCUMENT";
	}

	@Override
	public void handleRequest(String params) {
		try {
			String url = new JSONObject(params).optString("url");
			String ext = MimeTypeMap.getFileExtensionFromUrl(url);
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), mime == null ? "*/*" : mime);
			// If no app can handle the intent, the ActivityNotFoundException is logged and the
			// request is dropped.
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
