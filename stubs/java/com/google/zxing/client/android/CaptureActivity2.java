/*
 * Stand-in for zxing's Android camera scanner (a device, not served): there is no camera to scan
 * with, so the screen closes at once and answers RESULT_CANCELED, as when the user backs out.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
