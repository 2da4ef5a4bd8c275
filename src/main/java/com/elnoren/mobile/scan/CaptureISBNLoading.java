/*
 * Opens the ISBN search page in the in-app web view and closes at once, with no layout of its own.
 */
package com.elnoren.mobile.scan;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.util.WebViewLauncher;

/**
 * 按扫到或输入的 ISBN（参数 CaptureIsbn）查询图书。在应用内网页中打开后关闭本界面。
 */
public class CaptureISBNLoading extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewLauncher.open(this, "图书查询", ApiUrls.url(ApiUrls.APPS, "/api/isbnSearch", "isbn", getIntent().getStringExtra("CaptureIsbn")));
        // Finishing here keeps this screen out of the back stack, so going back from the page
        // skips it.
        finish();
    }
}
