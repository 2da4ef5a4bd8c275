package com.elnoren.mobile.contacts.dao;

import android.content.Context;

/**
 * The local contacts store ({@link com.elnoren.mobile.contacts.manager.ContactManager}) under the
 * name ValidateFriendActivity uses.
 */
public class ContactPersonDao extends com.elnoren.mobile.contacts.manager.ContactManager {

    /** A new handle each time, on the one database the other name uses too, so both see the same rows. */
    public static ContactPersonDao getInstance(Context context) {
        return new ContactPersonDao(context);
    }

    private ContactPersonDao(Context context) {
        super(context);
    }
}
