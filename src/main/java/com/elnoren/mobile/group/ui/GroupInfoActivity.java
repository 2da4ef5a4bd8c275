/*
 * Gathers its input into one args bundle and adds GroupProfileFragment2 with that bundle as the
 * whole content.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/** A group's profile and members (GroupProfileFragment2). The group may come as "group" or "groupInfo". */
public class GroupInfoActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            // Without an "args" extra, a copy of all the intent extras is used, or an empty bundle
            // when there are none.
            args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        }
        if (!args.containsKey("groupInfo")) {
            // When only "group" is present, it is copied under "groupInfo"; if neither is present,
            // groupInfo is stored as null.
            args.putParcelable("groupInfo", args.getParcelable("group"));
        }
        // Only on first creation. After a restore, the fragment manager brings back the existing
        // fragment, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, GroupProfileFragment2.newInstance(args)).commitAllowingStateLoss();
        }
    }
}
