/*
 * Hosts the download list in the rlContainer view. DownloadCenterFragment.refresh looks for the
 * list fragment in that same container.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * 下载中心：全部下载任务（DownloadCenterFragment）。
 */
public class DownloadCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadcenter);
        // When the activity is recreated, the fragment manager restores the fragment itself.
        // Adding a new one here as well would put a second list on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rlContainer, new DownloadCenterFragment()).commit();
        }
    }
}
