package com.fanzhou.scholarship.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fanzhou.ui.NotInstalledActivity;

/**
 * A book's details. Given a detail page ("detailUrl") it shows that page; a book given only by its
 * scholarship ids (dxid, d) needs the scholarship module, which this app does not include, and gets
 * the plain stand-in screen.
 */
public class BookDetailActivity extends NotInstalledActivity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DXID = "dxid";
    public static final String EXTRA_D = "d";
    public static final String EXTRA_DETAIL_URL = "detailUrl";

    @Override
    protected String getModuleName() {
        return "图书详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String detailUrl = getIntent().getStringExtra(EXTRA_DETAIL_URL);
        if (TextUtils.isEmpty(detailUrl)) {
            return;
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(detailUrl);
    }
}
