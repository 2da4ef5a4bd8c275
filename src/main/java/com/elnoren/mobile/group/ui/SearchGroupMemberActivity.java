/*
 * Opens GroupMemberFragment full screen with the given arguments. It marks the arguments as a
 * member search unless the caller already set "intent_from".
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/** Searches the members of a group (GroupMemberFragment in a search mode). */
public class SearchGroupMemberActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            // Without an "args" bundle, the intent's own extras are copied, so the put below
            // leaves the intent unchanged.
            args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        }
        if (!args.containsKey("intent_from")) {
            args.putInt("intent_from", GroupMemberFragment.FROM_SEARCH_MEMBER);
        }
        // The fragment is added only on first creation. After a restore, the fragment manager
        // brings back the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, GroupMemberFragment.newInstance(args)).commitAllowingStateLoss();
        }
    }
}
