/*
 * Opens the sign-in page for the User_Id extra in the in-app web view, then finishes at once so
 * this screen does not stay on the back stack.
 */
package com.elnoren.mobile.sign.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.util.WebViewLauncher;

/**
 * 发起签到：参数 User_Id 为泛雅用户号。在应用内网页中打开后关闭本界面。
 */
public class StartSignActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewLauncher.open(this, "签到", ApiUrls.url(ApiUrls.APPS, "/api/startSign", "uid", getIntent().getStringExtra("User_Id")));
        finish();
    }
}
