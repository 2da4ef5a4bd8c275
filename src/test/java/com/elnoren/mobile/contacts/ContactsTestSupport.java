package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.db.ContactCacheManager;
import com.elnoren.mobile.contacts.db.ContactsDbHelper;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.login.AccountTestSupport;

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
        FriendListManager.friendList = null;
    }

    /** Makes the two accounts friends as the app does: a request from one, accepted by the other. */
    public static void befriend(android.app.Application app, String from, String fromUid, String to,
            String toUid) throws Exception {
        AccountTestSupport.loginAs(app, from, "123456");
        FriendRequestTest.Outcome sent = new FriendRequestTest.Outcome();
        FriendListManager manager = new FriendListManager(app);
        manager.checkFriend(toUid, to, to, sent);
        AccountTestSupport.settle(() -> sent.needsMessageFor != null || sent.success);
        manager.sendFriendRequest(toUid, to, "你好", sent);
        AccountTestSupport.settle(() -> sent.success || sent.failed);
        AccountTestSupport.logout();
        AccountTestSupport.loginAs(app, to, "123456");
        FriendRequestTest.Outcome accepted = new FriendRequestTest.Outcome();
        new FriendListManager(app).acceptFriendRequest(fromUid, "", "", accepted);
        AccountTestSupport.settle(() -> accepted.success || accepted.failed);
        AccountTestSupport.logout();
    }
}
