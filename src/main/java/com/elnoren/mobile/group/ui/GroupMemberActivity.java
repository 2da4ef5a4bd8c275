/*
 * Hosts the member list fragment. Its arguments come from the "args" bundle extra or, when that is
 * absent, from a copy of all intent extras.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/** The members of a group (GroupMemberFragment), in the mode "intent_from" names. */
public class GroupMemberActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        }

        // On recreation the fragment manager restores the fragment already added, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, GroupMemberFragment.newInstance(args)).commitAllowingStateLoss();
        }
    }
}
