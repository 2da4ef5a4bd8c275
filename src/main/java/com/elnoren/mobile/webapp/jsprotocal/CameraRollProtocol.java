/*
 * Starts the gallery picker for one image. When the user picks one, it sends the content URI to
 * the page as {"path" : "..."} under CLIENT_SHOW_CAMERA_ROLL. The reply depends on the host
 * passing its onActivityResult on to this protocol.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 打开相册选一张图片，把图片的地址交给网页。
 */
public class CameraRollProtocol extends BaseJsProtocol {
	/**
	 * Request code that tells this picker's result apart from other results reaching
	 * onActivityResult.
	 */
	public static final int REQUEST_CAMERA_ROLL = 0xFE21;

	public CameraRollProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_SHOW_CAMERA_ROLL";
	}

	@Override
	public void handleRequest(String params) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_CAMERA_ROLL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or missing data sends nothing.
		if (requestCode == REQUEST_CAMERA_ROLL && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// quote wraps the URI in quotes and escapes it, so the result stays valid JSON.
			sendResult(String.format("{\"path\" : %s}", JSONObject.quote(uri.toString())));
		}
	}
}
