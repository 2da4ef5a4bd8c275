/*
 * Trampoline activity: builds the page address with the current user id, hands it to
 * WebViewLauncher, then finishes at once so it leaves nothing on the back stack.
 */
package com.elnoren.mobile.bestbeautiful.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.util.WebViewLauncher;

/**
 * 最美图书馆评选网页。在应用内网页中打开后关闭本界面。
 */
public class BestBeatifulLibActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewLauncher.open(this, "最美图书馆", ApiUrls.url(ApiUrls.APPS, "/api/bestLibraries", "uid", ApiUrls.getUserId(this)));
        finish();
    }
}
