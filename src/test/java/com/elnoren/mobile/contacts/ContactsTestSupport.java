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

    /** Taps the view as a user does: it must be shown and have a size. */
    public static void tap(android.view.View view) {
        org.junit.Assert.assertTrue(view + " is not shown with a size",
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /**
     * As a new user from Logo: the main tabs open as a guest, the 我的 tab's search bar opens the login
     * screen, whose 动态密码登录 tab logs the account in (password 123456); back on the main tabs.
     */
    public static org.robolectric.android.controller.ActivityController<com.elnoren.mobile.main.ui.MainTabActivity>
            startAndLogIn(android.app.Application app, String account) throws Exception {
        // as on a device, each service of the manifest answers bindService with its own binder
        for (android.content.pm.ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_SERVICES).services) {
            if (!service.name.equals(com.elnoren.mobile.login.ui.AccountService.class.getName())) {
                com.elnoren.mobile.login.AccountTestSupport.bindService(app,
                        Class.forName(service.name).asSubclass(android.app.Service.class));
            }
        }
        com.elnoren.mobile.main.ui.Logo logo = org.robolectric.Robolectric.buildActivity(
                com.elnoren.mobile.main.ui.Logo.class).setup().get();
        com.elnoren.mobile.login.AccountTestSupport.settle(logo::isFinishing);
        android.content.Intent main = null;
        for (android.content.Intent next; (next = org.robolectric.Shadows.shadowOf(logo).getNextStartedActivity()) != null; ) {
            if (com.elnoren.mobile.main.ui.MainTabActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = next;
            }
        }
        org.robolectric.android.controller.ActivityController<com.elnoren.mobile.main.ui.MainTabActivity> tabs =
                org.robolectric.Robolectric.buildActivity(com.elnoren.mobile.main.ui.MainTabActivity.class, main).setup();
        idle(20);
        tap(tabs.get().findViewById(com.elnoren.mobile.R.id.rbTabPersonal));
        idle(10);
        tap(find(tabs.get().getWindow().getDecorView(), com.elnoren.mobile.search.widget.SearchBar.class, v -> true));
        android.content.Intent login = org.robolectric.Shadows.shadowOf(tabs.get()).getNextStartedActivity();
        tabs.pause();
        com.elnoren.mobile.login.ui.LoginActivity screen = org.robolectric.Robolectric.buildActivity(
                com.elnoren.mobile.login.ui.LoginActivity.class, login.setClass(app, com.elnoren.mobile.login.ui.LoginActivity.class)).setup().get();
        idle(5);
        tap(screen.findViewById(com.elnoren.mobile.R.id.rb_login_tab_left));
        idle(5);
        ((android.widget.EditText) screen.findViewById(com.elnoren.mobile.R.id.etAccount)).setText(account);
        ((android.widget.EditText) screen.findViewById(com.elnoren.mobile.R.id.etPassword)).setText("123456");
        tap(screen.findViewById(com.elnoren.mobile.R.id.btnLogin));
        com.elnoren.mobile.login.AccountTestSupport.settle(screen::isFinishing);
        tabs.resume();
        idle(20);
        return tabs;
    }

    /** Runs the main looper for steps tenths of a second while background tasks talk to the backend. */
    public static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Taps the text as a user does: on the view showing it, or the row around it that takes the tap. */
    public static void tapText(android.view.View root, String text) {
        android.view.View view = find(root, android.widget.TextView.class, v -> v.isShown() && text.equals(v.getText().toString()));
        org.junit.Assert.assertNotNull(text + " is not shown", view);
        while (!view.isClickable() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        tap(view);
    }
}
