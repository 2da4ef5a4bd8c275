package com.elnoren.mobile.contacts.db;

import android.content.Context;

/**
 * The local contacts store ({@link com.elnoren.mobile.contacts.manager.ContactManager}) under the
 * name ContactLoader, ContactsLoadTask and ContactSelectFragment import.
 */
public class ContactManager extends com.elnoren.mobile.contacts.manager.ContactManager {

    /** A new handle each time, on the one database the other name uses too, so both see the same rows. */
    public static ContactManager getInstance(Context context) {
        return new ContactManager(context);
    }

    private ContactManager(Context context) {
        super(context);
    }
}
