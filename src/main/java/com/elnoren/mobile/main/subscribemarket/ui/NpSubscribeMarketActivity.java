/*
 * Hosts SubscriptionFragment on its own inside a plain fragment container layout.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.ui.SubscriptionFragment;

/**
 * 报纸订阅：订阅首页单独成页（应用入口打开）。
 */
public class NpSubscribeMarketActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // one already added, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new SubscriptionFragment()).commit();
        }
    }
}
