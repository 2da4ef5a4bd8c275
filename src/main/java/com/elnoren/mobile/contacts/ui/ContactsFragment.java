/*
 * Factory for the contacts home fragment; a null bundle becomes an empty one, so the fragment
 * always has arguments.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

/**
 * 通讯录首页（DepartmentHeaderFragment），由 ContactsFragmentActivity 以给定参数打开。
 */
public class ContactsFragment extends DepartmentHeaderFragment {

    public static ContactsFragment newInstance(Bundle args) {
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }
}
