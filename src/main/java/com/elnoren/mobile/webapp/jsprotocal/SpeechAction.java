/*
 * Opens SpeechActivity for CLIENT_SPEECH_RECOGNIZER. When that activity returns RESULT_OK with
 * data, its "result" text is sent back to the page as {"message" : "<text>"} through sendResult.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.fanzhou.ui.SpeechActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 打开语音识别窗口
 */

public class SpeechAction extends BaseJsProtocol {

    /**
     * The request code that onActivityResult matches to pick out this action's result.
     */
    public static final int REQUEST_SPEECH = 2;

    public SpeechAction(Activity context, WebClient webClient) {
        super(context, webClient);
        protocolName = "CLIENT_SPEECH_RECOGNIZER";
    }

    @Override
    public void handleMessage(String paramsJson) {
        startSpeech();
    }

    public void startSpeech() {
        Intent intent = new Intent(getActivity(), SpeechActivity.class);
        getActivity().startActivityForResult(intent, REQUEST_SPEECH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SPEECH && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("result");
                String format = "{\"message\" : %s}";
                // JSONObject.quote adds the surrounding quotes and escapes the text, so say "hi"
                // becomes {"message" : "say \"hi\""}.
                String params = String.format(format, JSONObject.quote(result));
                sendResult(params);
            }
        }
    }

}
