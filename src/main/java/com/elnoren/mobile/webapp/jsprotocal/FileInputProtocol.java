/*
 * Connects the page's file input to Android's file chooser. handleRequest stores the accepted file
 * type on the web client. When a result arrives with REQUEST_FILE_CHOOSER, onActivityResult hands
 * the chosen Uri, or null, to the web client's pending upload callback and then clears that
 * callback.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.elnoren.video.util.ErrorLogger;
import com.fanzhou.ui.WebClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInputProtocol extends BaseJsProtocol {

    /**
     * Whatever starts the chooser must use this request code, or its result is ignored below.
     */
    public static final int REQUEST_FILE_CHOOSER = 12;

    public FileInputProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        protocolName = "CLIENT_FILEINPUTTYPE";
    }

    @Override
    public void handleRequest(String arg) {
        try {
            JSONObject argObj = new JSONObject(arg);
            String fileType = argObj.optString("type");
            webClient.setFileInputType(fileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            ValueCallback<Uri> uploadMessage = webClient.getUploadMessage();
            // Without a pending callback there is nothing to deliver, and the result is dropped.
            if (uploadMessage != null) {
                // A cancelled or failed result gives null, and that null is still delivered so the
                // page's pending input is answered.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                        : data.getData();
                // No returned intent: fall back to the file saved at the camera output path
                if (result == null && data == null
                        && resultCode == Activity.RESULT_OK) {
                    // A null camera path becomes an empty path, whose File does not exist, so the
                    // result stays null.
                    File cameraFile = new File(webClient.getCameraFilePath() == null ? "" : webClient.getCameraFilePath());
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        // The media scanner broadcast makes the saved camera file visible to other
                        // apps such as the gallery.
                        getActivity().sendBroadcast(
                                new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        result));
                    }
                }
                ErrorLogger.log("path:" + webClient.getCameraFilePath() + ", " + result);
                uploadMessage.onReceiveValue(result);
                // Clearing the callback stops a later result from reaching a callback that has
                // already been answered.
                webClient.setUploadMessage((ValueCallback<Uri>) null);
            }
        }
    }
}
