package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.branch.GroupSearchActivity;

/** Searches my groups and the groups to join (the group search), from the notes' group list. */
public class SearchMyGroupActivity extends GroupSearchActivity {
}
