package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/**
 * My groups as a page the message list opens inside its host (branch.GroupListFragment, with
 * its own toolbar hidden).
 */
public class GroupListActivity extends com.elnoren.mobile.group.branch.GroupListFragment {

    public GroupListActivity() {
        Bundle args = new Bundle();
        args.putBoolean("hideOuterToolbar", true);
        setArguments(args);
    }
}
