package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.contacts.db.ContactCacheManager;
import com.elnoren.mobile.contacts.db.ContactsDbHelper;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.main.ui.Logo;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.search.widget.SearchBar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Test helper: the contacts database singletons outlive Robolectric's application, so each test
 * starts them afresh; a user starts the app from Logo and logs in, and taps what is shown.
 */
public final class ContactsTestSupport {

    private ContactsTestSupport() {
    }

    /** The screens startAndLogIn and next opened, for close. */
    static final java.util.List<ActivityController<? extends Activity>> OPEN = new java.util.ArrayList<>();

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
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the screen is drawn first
        assertTrue(view + " is not shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /**
     * Taps the shown text as a user does: the view showing it, the control or the list row around it;
     * a list is scrolled to bring the text into view.
     */
    public static void tapText(View root, String text) throws InterruptedException {
        AccountTestSupport.settle(() -> shown(root, text) != null);
        AbsListView scrolled = find(root, AbsListView.class, v -> v.isShown() && v.getAdapter() != null);
        for (int i = 0; shown(root, text) == null && scrolled != null && i < scrolled.getAdapter().getCount(); i++) {
            com.elnoren.mobile.group.GroupTestSupport.row(scrolled, i);
        }
        assertNotNull(text + " is not shown among " + texts(root), shown(root, text));
        ChatTestSupport.tapItem(() -> shown(root, text));
    }

    /** Taps the shown text in the list row whose texts include rowText (as a row's 同意 button). */
    public static void tapInRow(View root, String rowText, String text) throws InterruptedException {
        java.util.function.Supplier<View> row = () -> {
            View view = find(root, TextView.class, v -> v.isShown() && v.getText().toString().contains(rowText));
            while (view != null && !(view.getParent() instanceof AdapterView)) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        };
        AccountTestSupport.settle(() -> row.get() != null);
        assertNotNull(rowText + " is not shown among " + texts(root), row.get());
        ChatTestSupport.tapItem(() -> row.get() == null ? null : shown(row.get(), text));
    }

    /** The texts shown under root, for a failure's message. */
    static java.util.List<String> texts(View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        find(root, TextView.class, v -> {
            if (v.isShown() && v.getText().length() > 0) {
                texts.add(v.getText().toString());
            }
            return false;
        });
        return texts;
    }

    /** The shown TextView with the text, or null. */
    public static TextView shown(View root, String text) {
        return find(root, TextView.class, v -> v.isShown() && text.equals(v.getText().toString()));
    }

    /** The screen the activity opened, started as Android starts it. */
    public static Activity next(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        AccountTestSupport.settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("no screen opened", next[0]);
        ActivityController<? extends Activity> screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class), next[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        OPEN.add(screen);
        idle(10);
        return screen.get();
    }

    /**
     * As a new user from Logo: the main tabs open as a guest, the 我的 tab's search bar opens the login
     * screen, whose 动态密码登录 tab logs the account in (password 123456); back on the main tabs.
     */
    public static ActivityController<MainTabActivity> startAndLogIn(Application app, String account) throws Exception {
        AccountTestSupport.offEventBus();
        // as on a device, each service of the manifest answers bindService with its own binder (the
        // account service with the one AccountTestSupport logs in and out with)
        for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES).services) {
            if (!service.name.equals(AccountService.class.getName())) {
                AccountTestSupport.bindService(app, Class.forName(service.name).asSubclass(Service.class));
            }
        }
        Intent bind = new Intent(app, AccountService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                AccountTestSupport.binder());
        ActivityController<Logo> start = Robolectric.buildActivity(Logo.class).setup();
        OPEN.add(start);
        Logo logo = start.get();
        AccountTestSupport.settle(logo::isFinishing);
        Intent main = null;
        for (Intent next; (next = shadowOf(logo).getNextStartedActivity()) != null; ) {
            if (MainTabActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = next;
            }
        }
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup();
        OPEN.add(tabs);
        idle(20);
        tap(tabs.get().findViewById(R.id.rbTabPersonal));
        idle(10);
        tap(find(tabs.get().getWindow().getDecorView(), SearchBar.class, v -> true));
        Intent login = shadowOf(tabs.get()).getNextStartedActivity();
        tabs.pause();
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class,
                login.setClass(app, LoginActivity.class)).setup();
        OPEN.add(loginScreen);
        LoginActivity screen = loginScreen.get();
        idle(5);
        tap(screen.findViewById(R.id.rb_login_tab_left));
        idle(5);
        ((EditText) screen.findViewById(R.id.etAccount)).setText(account);
        ((EditText) screen.findViewById(R.id.etPassword)).setText("123456");
        tap(screen.findViewById(R.id.btnLogin));
        AccountTestSupport.settle(screen::isFinishing);
        tabs.resume();
        idle(20);
        return tabs;
    }

    /** The user of these tabs logs out; the next account starts the app and logs in. */
    public static ActivityController<MainTabActivity> switchTo(Application app, String account) throws Exception {
        close();
        AccountTestSupport.logout();
        return startAndLogIn(app, account);
    }

    /**
     * Closes the screens the user opened, as leaving the app does: a screen left open would still
     * take the events (EventBus) that the next test's screens wait for.
     */
    public static void close() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = OPEN.get(i);
            for (Runnable step : new Runnable[]{screen::pause, screen::stop, screen::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // a step the screen had already taken
                }
            }
        }
        OPEN.clear();
    }

    /** Runs the main looper for steps tenths of a second while background tasks talk to the backend. */
    public static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
