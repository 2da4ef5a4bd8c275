/*
 * Prepares the intent before FragmentContainerActivity's onCreate: it names ContactSelectFragment
 * as the fragment and copies "department" to "dept". It also defaults "showDeptList" to true but
 * keeps any value the caller passed.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * 通讯录：以 ContactSelectFragment 浏览单位通讯录，或自建通讯录（contactsType 为自建时），或
 * "department" 给出的部门。
 */
public class ContactsPersonActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra(EXTRA_FRAGMENT, ContactSelectFragment.class.getName());
        if (intent.hasExtra("department")) {
            intent.putExtra("dept", (android.os.Parcelable) intent.getParcelableExtra("department"));
        }
        if (!intent.hasExtra("showDeptList")) {
            intent.putExtra("showDeptList", true);
        }
        super.onCreate(savedInstanceState);
    }
}
