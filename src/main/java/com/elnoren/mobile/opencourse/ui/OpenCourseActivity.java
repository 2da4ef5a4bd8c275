/*
 * Opens the open-course list page for the current user in the in-app web viewer, then closes
 * itself.
 */
package com.elnoren.mobile.opencourse.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.util.WebViewLauncher;

/**
 * 公开课：课程列表网页。在应用内网页中打开后关闭本界面。
 */
public class OpenCourseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewLauncher.open(this, "公开课", ApiUrls.url(ApiUrls.APPS, "/api/openCourse", "uid", ApiUrls.getUserId(this)));
        // Closing right after the launch keeps this empty screen out of the back stack, so Back
        // from the web page returns to the caller.
        finish();
    }
}
