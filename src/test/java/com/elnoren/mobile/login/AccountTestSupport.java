package com.elnoren.mobile.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.settings.ClearCacheService;
import com.elnoren.mobile.unit.dao.UnitInfoManager;
import com.elnoren.mobile.user.dao.UserInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the start part: a fresh account state for each test (the account singletons and
 * the double-click guard outlive Robolectric's application), the stand-in backend, and
 * AccountService and ClearCacheService bound for real.
 */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    static AccountService.AccountBinder binder;

    public static Application freshApp() throws Exception {
        for (Class<?> c : new Class<?>[]{AccountManager.class, UserInfoManager.class, UnitInfoManager.class,
                com.elnoren.mobile.live.PageCache.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // the double-click guard keeps its last click across tests, where the clock starts again
        java.lang.reflect.Field click = com.android.common.utils.ClickUtils.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.setLong(null, 0L);
        // the course screens keep the course and class a user studies in static fields
        com.elnoren.fanya.common.AppConfig.currentCourse = null;
        com.elnoren.fanya.common.AppConfig.currentClazz = null;
        // the IM stand-in keeps each user's conversations for as long as the process
        com.easemob.chat.EMChatManager im = com.easemob.chat.EMChatManager.getInstance();
        synchronized (im) {
            for (String kept : new String[]{"conversationsOfUsers", "lastSeqs"}) {
                java.lang.reflect.Field f = im.getClass().getDeclaredField(kept);
                f.setAccessible(true);
                ((java.util.Map<?, ?>) f.get(im)).clear();
            }
        }
        offEventBus();
        backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        AccountService service = Robolectric.setupService(AccountService.class);
        binder = (AccountService.AccountBinder) service.onBind(new Intent(app, AccountService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AccountService.class), binder);
        // the personal centre binds the cache service too
        bindService(app, ClearCacheService.class);
        return app;
    }

    /**
     * As a new process: the screens an earlier test left open are off the event bus (a message list
     * there would take the updates the new one waits for).
     */
    public static void offEventBus() throws ReflectiveOperationException {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        java.lang.reflect.Field subscribers = bus.getClass().getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) {
            if (subscriber instanceof android.app.Activity || subscriber instanceof android.support.v4.app.Fragment
                    || subscriber instanceof android.app.Fragment) {
                bus.unregister(subscriber);
            }
        }
    }

    /** As on a device: binding the service answers with its own binder. */
    public static void bindService(Application app, Class<? extends Service> type) {
        Intent bind = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(type).onBind(bind));
    }

    /** Logs in through AccountService as the login screen does (unit left empty). */
    public static void loginAs(Application app, String account, String password) throws InterruptedException {
        com.elnoren.mobile.user.UserInfo user = new com.elnoren.mobile.user.UserInfo();
        user.setName(account);
        user.setPassword(password);
        // A switch from another user waits for the new login, not the one already in place.
        com.elnoren.mobile.user.UserInfo before = AccountManager.getInstance(app).getCurrentUser();
        binder.startLoginTask(app, AccountManager.getInstance(app).createEmptyUnit(), user);
        settle(() -> AccountManager.getInstance(app).isLoggedIn()
                && AccountManager.getInstance(app).getCurrentUser() != before);
    }

    /** Another device logs the account in: the stand-in's last login is then not this app's user. */
    public static void loginElsewhere(String account, String password) throws java.io.IOException {
        new java.net.URL(com.elnoren.mobile.ApiUrls.userLoginUrl(account, password)).openStream().close();
    }

    public static AccountService.AccountBinder binder() {
        return binder;
    }

    public static void logout() {
        binder.logout();
    }

    /** Runs the main looper until done (background tasks talk to the backend), at most 20 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The field's hint is drawn whole: its width inside the padding holds the hint (measured under native graphics). */
    public static void assertHintFits(android.widget.TextView field) throws InterruptedException {
        settle(() -> field.getWidth() > 0);
        float hint = field.getPaint().measureText(field.getHint().toString());
        int room = field.getWidth() - field.getCompoundPaddingLeft() - field.getCompoundPaddingRight();
        assertTrue(field.getHint() + " needs " + hint + "px, has " + room, hint > 0 && hint <= room);
    }

    /** Taps a view as a finger does: only a view that is shown and has a size can be tapped. */
    public static void tap(View view) {
        // lets the window lay out what was just shown, as the next frames do
        for (int i = 0; i < 20 && (view.getWidth() == 0 || view.getHeight() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** Taps the view under root whose text is this, e.g. a dialog's button. */
    public static void tapText(View root, CharSequence text) {
        View found = com.elnoren.mobile.group.GroupTestSupport.findText(root, text.toString());
        assertNotNull("nothing reads " + text, found);
        tap(found);
    }

    /** The row of a list at this adapter position, scrolled into view and laid out as on screen. */
    public static View row(ListView list, int position) throws InterruptedException {
        View row = com.elnoren.mobile.group.GroupTestSupport.row(list, position);
        assertNotNull("row " + position + " is not on screen", row);
        return row;
    }

    /** Taps a list row as a finger does: the row must be on screen with a size. */
    public static void tapRow(ListView list, int position) throws InterruptedException {
        View row = row(list, position);
        assertTrue("row " + position + " is not shown", row.isShown() && row.getHeight() > 0);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
