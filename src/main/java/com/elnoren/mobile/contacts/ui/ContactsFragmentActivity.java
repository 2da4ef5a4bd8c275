/*
 * Screen that hosts a ContactsFragment, built from the intent's "args" bundle, in the common
 * fragment container.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.BaseGroupActivity;

public class ContactsFragmentActivity extends BaseGroupActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // The fragment is added only on first creation: after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ContactsFragment contactsFragment = ContactsFragment.newInstance(getIntent().getBundleExtra("args"));
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, contactsFragment).commit();
        }
    }
}
