/*
 * Hosts a GroupListFragment in a shared container layout and routes back presses to it. On first
 * creation it adds a new fragment with hideOuterToolbar set to true. After recreation it looks up
 * the fragment the FragmentManager restored, so no second copy is added.
 */
package com.elnoren.mobile.group.branch;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * 小组列表
 */
public class GroupListActivity extends BaseActivity {

    private GroupListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBoolean("hideOuterToolbar", true);
            fragment = GroupListFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, fragment).commit();
        } else {
            fragment = (GroupListFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's own handler decides what back does; the default behavior runs only when
        // no fragment is found.
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

}
