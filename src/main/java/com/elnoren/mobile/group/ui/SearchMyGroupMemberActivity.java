package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.contacts.ui.ContactPersonSearchActivity;

/** Searches the address book for people to add to a new group (the contact search). */
public class SearchMyGroupMemberActivity extends ContactPersonSearchActivity {
}
