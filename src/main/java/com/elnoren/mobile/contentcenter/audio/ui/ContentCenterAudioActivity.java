package com.elnoren.mobile.contentcenter.audio.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.util.WebViewLauncher;

/**
 * 内容中心的有声读物分类（cataId -4，resourceType 4）。在应用内网页中打开后关闭本界面。
 */
public class ContentCenterAudioActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewLauncher.open(this, "有声读物", ApiUrls.url(ApiUrls.APPS, "/api/contentCenter", "uid", ApiUrls.getUserId(this), "cataId", "-4", "resourceType", 4));
        finish();
    }
}
