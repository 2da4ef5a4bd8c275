/*
 * Starts RecorderActivity for a result and, when it returns successfully, sends the recording's
 * path, name and length to the page as JSON. The result arrives through onActivityResult, matched
 * by REQUEST_RECORD.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.graphicwork.RecorderActivity;
import com.elnoren.mobile.graphicwork.UploadRecorderInfo;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 录一段语音，把文件路径和时长交给网页。
 */
public class RecordProtocol extends BaseJsProtocol {
	/**
	 * Request code that identifies the recorder's result. It must differ from any other code used
	 * by the same activity, such as REQUEST_UPLOAD_FILE.
	 */
	public static final int REQUEST_RECORD = 0xFE23;

	public RecordProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_RECORD";
	}

	@Override
	public void handleRequest(String params) {
		activity.startActivityForResult(new Intent(activity, RecorderActivity.class), REQUEST_RECORD);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for another request, a cancelled recording or a missing intent ends here with
		// no reply to the page.
		if (requestCode != REQUEST_RECORD || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bundle args = data.getBundleExtra("args");
		// The recording is read as a serializable "recorder" entry inside the "args" bundle; if
		// either is missing, nothing is sent.
		UploadRecorderInfo info = args == null ? null : (UploadRecorderInfo) args.getSerializable("recorder");
		if (info != null) {
			try {
				JSONObject result = new JSONObject();
				result.put("path", info.getAudioPath());
				result.put("name", info.getAudioName());
				result.put("length", info.getAudioLegth());
				sendResult(result.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
