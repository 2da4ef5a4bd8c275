package com.elnoren.mobile.contacts.data;

import android.content.Context;

/**
 * The contacts cache under the name some callers import: the one instance that
 * contacts.manager.ContactManager.getInstance keeps, whose work it does.
 */
public class ContactManager extends com.elnoren.mobile.contacts.manager.ContactManager {

    public static ContactManager getInstance(Context context) {
        return (ContactManager) com.elnoren.mobile.contacts.manager.ContactManager.getInstance(context);
    }

    public ContactManager(Context context) {
        super(context);
    }
}
