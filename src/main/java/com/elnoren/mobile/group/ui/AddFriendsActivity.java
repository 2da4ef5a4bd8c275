package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.contacts.ui.AddFriendActivity;

/** Adding a friend, as a web page asks for it (the contacts' add-friend screen). */
public class AddFriendsActivity extends AddFriendActivity {
}
