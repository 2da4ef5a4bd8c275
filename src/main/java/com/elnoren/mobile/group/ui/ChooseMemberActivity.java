package com.elnoren.mobile.group.ui;

/** Picks people to invite into a group (from its profile); the picker of AddGroupMemberActivity. */
public class ChooseMemberActivity extends AddGroupMemberActivity {
}
