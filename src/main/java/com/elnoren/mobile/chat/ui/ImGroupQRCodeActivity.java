/*
 * Hosts a GroupQrCodeFragment in the content view and passes it the intent's args bundle.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;

import com.elnoren.mobile.group.ui.BaseGroupActivity;

/**
 * 聊天组的二维码
 */
public class ImGroupQRCodeActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("args");
        // Added only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            GroupQrCodeFragment fragment = new GroupQrCodeFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }
}
