/*
 * Hosts a DownloadCenterChapterFragment, placing it into the rlContainer view of the activity's
 * layout when the activity is created.
 */
package com.elnoren.mobile.downloadspecial.ui;

import android.os.Bundle;

import com.android.common.BaseActivity;
import com.elnoren.mobile.R;

public class DownloadCenterChapterActivity extends BaseActivity {
    private DownloadCenterChapterFragment chapterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadcenter);
        chapterFragment = new DownloadCenterChapterFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.rlContainer, chapterFragment).commit();
    }
}
