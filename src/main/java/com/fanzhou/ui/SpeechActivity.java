/*
 * Started for a result. It launches the system recognizer once and relays the first recognized
 * phrase back through EXTRA_RESULT.
 */
package com.fanzhou.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Turns speech into text with the device's speech recognizer and answers its caller with the text
 * as the "result" extra; without a recognizer, or with nothing heard, it answers cancelled.
 */
public class SpeechActivity extends Activity {

    /**
     * Lets onActivityResult tell this activity's own recognizer answer apart from any other.
     */
    static final int REQUEST_RECOGNIZE = 1;

    public static final String EXTRA_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, such as after a rotation, the recognizer was already launched. Returning
        // here avoids a second launch, and that recognizer's answer still arrives in
        // onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks the recognizer for Chinese as used in mainland China (zh-CN).
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        try {
            startActivityForResult(intent, REQUEST_RECOGNIZE);
        } catch (ActivityNotFoundException e) {
            // No app handles the recognize intent, so the caller gets RESULT_CANCELED at once.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECOGNIZE) {
            return;
        }
        // data can be null, for example when the user backs out of the recognizer.
        ArrayList<String> texts = data == null ? null
                : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // Example: OK with ["hello", "yellow"] returns "hello". OK with an empty list, or any
        // cancel, returns RESULT_CANCELED with no extra.
        if (resultCode == Activity.RESULT_OK && texts != null && !texts.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, texts.get(0)));
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishing in both branches sends the answer back to the caller straight away.
        finish();
    }
}
