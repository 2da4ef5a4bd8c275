package com.elnoren.mobile.contentcenter.video.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.util.WebViewLauncher;

/**
 * 内容中心的视频分类（cataId -3，resourceType 3）。在应用内网页中打开后关闭本界面。
 */
public class ContentCenterVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewLauncher.open(this, "视频", ApiUrls.url(ApiUrls.APPS, "/api/contentCenter", "uid", ApiUrls.getUserId(this), "cataId", "-3", "resourceType", 3));
        finish();
    }
}
