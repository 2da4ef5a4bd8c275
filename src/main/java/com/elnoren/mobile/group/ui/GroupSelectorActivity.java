/*
 * Hosts a GroupSelectorFragment, created from the intent's "args" bundle, in the shared
 * single-container layout, and replaces the container's content on every onCreate call.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;

/**
 * 群列表
 */
public class GroupSelectorActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        GroupSelectorFragment fragment = GroupSelectorFragment.newInstance(getIntent().getBundleExtra("args"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragment).commit();
    }
}
