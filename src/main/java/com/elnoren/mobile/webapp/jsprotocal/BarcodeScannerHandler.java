/*
 * Opens the CaptureActivity2 scanner for a CLIENT_BARCODE_SCANNER request and reports the outcome
 * back through sendResult. openScanner reads an optional manual-input title and four flags from
 * the JSON params, passes them as intent extras, and starts the scanner for a result under
 * REQUEST_SCAN. onActivityResult matches that code and turns a successful scan or a cancel into a
 * small JSON string for the page.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.fanzhou.ui.WebClient;
import com.google.zxing.client.android.CaptureActivity2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码
 */
public class BarcodeScannerHandler extends BaseJsProtocol {

    public static final int REQUEST_SCAN = 1;

    public BarcodeScannerHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        protocolName = "CLIENT_BARCODE_SCANNER";
    }

    @Override
    public void handleRequest(String params) {
        openScanner(params);
    }

    public void openScanner(String params) {
        String title = null;
        // The four flags default to 0 and the title to null, which is what the intent carries when
        // params is empty, has no config object or fails to parse.
        int inputUnable = 0,lightUnable = 0,albumUnable = 0,cancleUnable = 0;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                title = json.optString("manualInputTitle");
                JSONObject config = json.optJSONObject("config");
                if(config != null){
                    inputUnable = config.optInt("inputUnable");
                    lightUnable = config.optInt("lightUnable");
                    albumUnable = config.optInt("albumUnable");
                    cancleUnable = config.optInt("cancleUnable");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(getActivity(), CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        intent.putExtra("manual_input_title", title);
        intent.putExtra("inputUnable", inputUnable);
        intent.putExtra("lightUnable", lightUnable);
        intent.putExtra("albumUnable", albumUnable);
        intent.putExtra("cancleUnable", cancleUnable);
        // This code must stay equal to REQUEST_SCAN, or onActivityResult will ignore the scan.
        getActivity().startActivityForResult(intent, REQUEST_SCAN);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom,R.anim.alpha_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            if(resultCode == Activity.RESULT_OK && data != null) {
                String scanResult = data.getStringExtra("CaptureIsbn");
                // quote adds the surrounding quotes and escapes the text, so a scan of 9787 gives
                // {"message" : "9787"}; a missing CaptureIsbn extra becomes the string "null".
                String callbackString = String.format("{\"message\" : %s}", JSONObject.quote(String.valueOf(scanResult)));
                sendResult(callbackString);
            }else if(resultCode == Activity.RESULT_CANCELED){
                // %s formats the int 1 as text, so the page receives {"cancelFlag" : "1"} with the
                // flag as a string; any other result code sends nothing.
                String back = String.format("{\"cancelFlag\" : \"%s\"}", 1);
                sendResult(back);
            }
        }
    }
}
