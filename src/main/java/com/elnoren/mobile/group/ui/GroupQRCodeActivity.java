/*
 * Displays the group code screen by attaching a GroupQRCodeFragment, which carries the intent's
 * "args" bundle, to the window's content view.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/**
 * 查看小组码界面
 */
public class GroupQRCodeActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getBundleExtra("args");
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            GroupQRCodeFragment fragment = new GroupQRCodeFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

}
