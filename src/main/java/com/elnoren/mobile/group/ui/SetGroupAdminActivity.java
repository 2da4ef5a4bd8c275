/*
 * Opens GroupMemberFragment with the caller's "args" bundle, or a copy of all extras, and defaults
 * "intent_from" to admin mode when the caller set none.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/** Names or removes the administrators of a group (GroupMemberFragment in admin mode). */
public class SetGroupAdminActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        }
        if (!args.containsKey("intent_from")) {
            args.putInt("intent_from", GroupMemberFragment.FROM_MANAGE_ADMIN);
        }
        // Adds the fragment only on a first start; after recreation the fragment manager restores
        // it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, GroupMemberFragment.newInstance(args)).commitAllowingStateLoss();
        }
    }
}
