/*
 * Puts GroupNameEditFragment on the content view, building its arguments from the intent.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/** Renames a group (GroupNameEditFragment); the group comes as "groupInfo". */
public class EditGroupNameNew extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are taken from the "args" bundle extra, otherwise from a copy of all
        // extras, otherwise from an empty Bundle, so they are never null.
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        }
        // Makes sure there is a "group" key by copying "groupInfo" into it; if neither key is
        // present, "group" holds null.
        if (!args.containsKey("group")) {
            args.putParcelable("group", args.getParcelable("groupInfo"));
        }
        // The fragment is added only on a first start; after recreation the fragment manager
        // restores the earlier one, and adding again would stack a second fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, newNameFragment(args)).commitAllowingStateLoss();
        }
    }

    private static GroupNameEditFragment newNameFragment(Bundle args) {
        GroupNameEditFragment fragment = new GroupNameEditFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
