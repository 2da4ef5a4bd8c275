package com.fanzhou.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Told what the {@link WebClient}'s page does; each method does nothing unless overridden.
 */
public class WebClientCallback {

    /** Returns true when the url was handled here and the page is not to load it. */
    public boolean onOverridUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    public void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    /** After the client went back (negative steps) or forward in the page history. */
    public void onGoBackOrForward(int steps) {
    }

    public void onReceivedTitle(WebView webView, String title) {
    }
}
