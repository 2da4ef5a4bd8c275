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
        // The contacts server keeps friends, requests, friend groups and the custom book; each test
        // starts from none. The server runs from the JVM's own class loader (Backend.start hands
        // on to it), not this sandbox's.
        Class<?> handler;
        try {
            handler = Class.forName("backend.ContactsHandler", true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            handler = Class.forName("backend.ContactsHandler");
        }
        synchronized (handler) {
            for (String store : new String[]{"FRIENDS", "REQUESTS", "GROUPS", "CUSTOM"}) {
                java.lang.reflect.Field f = handler.getDeclaredField(store);
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof java.util.Map) {
                    ((java.util.Map<?, ?>) value).clear();
                } else {
                    ((java.util.Collection<?>) value).clear();
                }
            }
        }
    }

    /** A manager holding the friend list fetched from the server, as pull-to-refresh fetches it. */
    public static FriendListManager fetchFriends(android.content.Context context) throws InterruptedException {
        FriendListManager manager = new FriendListManager(context);
        boolean[] done = {false};
        manager.refreshFriends(new com.fanzhou.task.TaskListener() {
            @Override
            public void onPostExecute(Object result) {
                done[0] = true;
            }
        });
        com.elnoren.mobile.login.AccountTestSupport.settle(() -> done[0]);
        return manager;
    }

    /** Accepts the friend request of uid as the current user; true when the server made them friends. */
    public static boolean accept(android.content.Context context, String uid) throws InterruptedException {
        int[] outcome = {0};
        new FriendListManager(context).acceptFriendRequest(uid, "", "", new FriendListManager.FriendOpListener() {
            public void onSuccess() {
                outcome[0] = 1;
            }

            public void onAlreadyFriend(String fid) {
                outcome[0] = 2;
            }

            public void onAccepted() {
            }

            public void onFailed() {
                outcome[0] = 2;
            }

            public void onRejected() {
                outcome[0] = 2;
            }
        });
        com.elnoren.mobile.login.AccountTestSupport.settle(() -> outcome[0] != 0);
        return outcome[0] == 1;
    }

    /** The first view of the type under root (depth first) that passes the test, or null. */
    public static <T extends android.view.View> T find(android.view.View root, Class<T> type,
            java.util.function.Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first TextView under root showing the text, or null. */
    public static android.widget.TextView text(android.view.View root, String text) {
        return find(root, android.widget.TextView.class, v -> text.equals(v.getText().toString()));
    }
}
