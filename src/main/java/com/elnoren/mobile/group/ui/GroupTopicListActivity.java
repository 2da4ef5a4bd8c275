/*
 * Hosts the topic list fragment. Its arguments come from the "args" extra or a copy of all extras,
 * and "groupInfo" is filled from "group" when only "group" is given.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/** The topic list of the group a topic came from; the group comes as "group". */
public class GroupTopicListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        }
        // If neither key is present, "groupInfo" is stored as null.
        if (!args.containsKey("groupInfo")) {
            args.putParcelable("groupInfo", args.getParcelable("group"));
        }
        // When the activity is recreated, the restored fragment is kept instead of a second one
        // being added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, TopicListFragment.newInstance(args)).commitAllowingStateLoss();
        }
    }
}
