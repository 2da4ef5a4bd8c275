/*
 * Shows the group-name editing screen by attaching a GroupNameEditFragment, which carries the
 * intent's "args" bundle, directly to the window's content view.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/**
 * 修改小组名称
 */
public class GroupNameEditActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getBundleExtra("args");
        GroupNameEditFragment fragment = new GroupNameEditFragment();
        fragment.setArguments(args);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }
}
