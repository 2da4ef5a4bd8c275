/*
 * Opens the micro-video page in the in-app web view with the user's id as uid, then closes itself.
 */
package com.elnoren.mobile.microvideo.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.util.WebViewLauncher;

/**
 * 微视频：视频列表网页。在应用内网页中打开后关闭本界面。
 */
public class TittleVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewLauncher.open(this, "微视频", ApiUrls.url(ApiUrls.APPS, "/api/microVideo", "uid", ApiUrls.getUserId(this)));
        // Finishing right away keeps this blank screen off the back stack.
        finish();
    }
}
