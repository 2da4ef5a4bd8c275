package com.elnoren.mobile.contacts.data;

import android.content.Context;

/**
 * The cached departments ({@link com.elnoren.mobile.contacts.db.ContactCacheManager}) under the
 * name AccountService and CompleteValueActivity import.
 */
public class ContactCacheManager extends com.elnoren.mobile.contacts.db.ContactCacheManager {

    /** A new handle each time, on the one database the other name uses too, so both see the same rows. */
    public static ContactCacheManager getInstance(Context context) {
        return new ContactCacheManager(context);
    }

    private ContactCacheManager(Context context) {
        super(context);
    }
}
