package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.mobile.contacts.ui.ContactSelectorActivity;

/**
 * Picks people to add to a group from the address book (the contact picker, with the extras as
 * its arguments: the people already picked, the member type); the pick is its result.
 */
public class AddGroupMemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ContactSelectorActivity fragment = new ContactSelectorActivity();
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            args.putBoolean("choiceModel", true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }
}
