/*
 * Opens the download link of a tapped attachment. A null or empty address goes to
 * VersionUpgradActivity's download page. Any other address opens in WebAppViewerActivity, titled
 * with the app name and passed as WebViewerParams.
 */
package com.elnoren.mobile.settings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens the shared app's download page; without an address, the app's own download page.
 */
class AppDownloadClickListener implements View.OnClickListener {

    final AppDownloadAttachmentView view;
    final AppDownLoadObj app;

    AppDownloadClickListener(AppDownloadAttachmentView view, AppDownLoadObj app) {
        this.view = view;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty is true for both null and "", so either case takes the fallback and
        // returns.
        if (TextUtils.isEmpty(app.getDownloadUrl())) {
            VersionUpgradActivity.startDownloadPage(v.getContext());
            return;
        }
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(0);
        params.setTitle(app.getAppTitle());
        params.setUrl(app.getDownloadUrl());
        Intent intent = new Intent(v.getContext(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        // Started from the tapped view's context.
        v.getContext().startActivity(intent);
    }
}
