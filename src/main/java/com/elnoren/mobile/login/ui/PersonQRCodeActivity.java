/*
 * Shows MyQRCodeFragment in the window's content view; the fragment is added only on first
 * creation, because after recreation the saved state already holds it.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;

import com.elnoren.mobile.group.ui.BaseGroupActivity;

/**
 * 我的二维码名片
 *
 */
public class PersonQRCodeActivity extends BaseGroupActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        MyQRCodeFragment codeFragment = new MyQRCodeFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, codeFragment)
                .commitAllowingStateLoss();
    }
}
