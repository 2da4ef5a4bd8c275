package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.db.ContactCacheManager;
import com.elnoren.mobile.contacts.db.ContactsDbHelper;
import com.elnoren.mobile.contacts.manager.ContactManager;

/**
 * Test helper: the contacts database singletons outlive Robolectric's application, so each test
 * starts them afresh.
 */
public final class ContactsTestSupport {

    private ContactsTestSupport() {
    }

    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{ContactsDbHelper.class, ContactManager.class, ContactCacheManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // empty as after a logout, not null: a count request of the test before may still answer
        FriendListManager.friendList = new java.util.ArrayList<ContactPersonInfo>();
    }
}
