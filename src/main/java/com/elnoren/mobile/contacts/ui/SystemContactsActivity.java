/*
 * Opens SystemContactsFragment inside the generic fragment container by naming its class in the
 * "fragment" extra before super.onCreate runs.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

public class SystemContactsActivity extends FragmentContainerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String fragmentTag = SystemContactsFragment.class.getName();
        getIntent().putExtra("fragment", fragmentTag);
        super.onCreate(savedInstanceState);
    }
}
