package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/**
 * My groups (the list of branch.GroupListFragment) under the name the group-info container and
 * the contact picker use.
 */
public class GroupListFragment extends com.elnoren.mobile.group.branch.GroupListFragment {

    public GroupListFragment() {
        setArguments(new Bundle());
    }

    public static GroupListFragment newInstance() {
        return new GroupListFragment();
    }
}
