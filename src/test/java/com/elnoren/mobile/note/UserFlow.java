package com.elnoren.mobile.note;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.main.ui.Logo;
import com.elnoren.mobile.main.ui.MainTabActivity;

import org.robolectric.Robolectric;

/**
 * Test helper: the way a user goes, from the login screen and the launcher to the main tabs, then
 * taps on views that are shown and have a size, and the screens those taps start.
 */
public final class UserFlow {

    private UserFlow() {
    }

    /** Logs the seeded account in on the login screen, starts the launcher, and shows the notes tab. */
    public static MainTabActivity notesTab(String account) throws Exception {
        NoteTestSupport.signedIn();
        Application app = AccountTestSupport.freshApp();
        // as on a device, each service of the manifest answers bindService with its own binder
        for (android.content.pm.ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_SERVICES).services) {
            AccountTestSupport.bindService(app, Class.forName(service.name).asSubclass(android.app.Service.class));
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
                .setup().get();
        tap(login.findViewById(R.id.rb_login_tab_left)); // 动态密码登录
        NoteTestSupport.settle(() -> login.findViewById(R.id.btnLogin).isShown() && login.findViewById(R.id.btnLogin).getWidth() > 0);
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        tap(login.findViewById(R.id.btnLogin));
        NoteTestSupport.settle(login::isFinishing);
        Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
        NoteTestSupport.settle(logo::isFinishing);
        Intent main = null;
        for (Intent next; (next = shadowOf(logo).getNextStartedActivity()) != null; ) {
            main = next; // the shadow hands out the latest first
        }
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        tap(tabs.findViewById(R.id.rbTabNote));
        NoteTestSupport.pause(30);
        return tabs;
    }

    /** Taps the view as a finger can: it must be shown and have a size. */
    public static void tap(View view) {
        assertNotNull(view);
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("no size: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** A finger's tap at the middle of the view: a down and an up through its window. */
    public static void touch(View view) {
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the shown view under root that reads text, or the first ancestor of it that takes clicks. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners() && view != root && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The shown view under root that reads exactly text, or null. */
    public static View find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row the list shows for the position, scrolled to as a user scrolls, once it is laid out. */
    public static View row(android.widget.ListView list, int position) throws InterruptedException {
        return com.elnoren.mobile.group.GroupTestSupport.row(list, position);
    }

    /** Taps the list's row at the position as a finger does: the row must be shown with a size. */
    public static void tapRow(android.widget.ListView list, int position) throws InterruptedException {
        View row = row(list, position);
        assertNotNull("no row " + position, row);
        assertTrue("not shown: " + row, row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /**
     * Taps the row of the first item the test accepts, as shown at the tap: looked up again once the list has
     * laid out, as a later load of the list (after a sync, in another order) may show another item there.
     */
    public static void tapRow(android.widget.ListView list, java.util.function.Predicate<Object> item)
            throws InterruptedException {
        int position;
        View row;
        do {
            NoteTestSupport.settle(() -> NoteTestSupport.position(list, item) >= 0);
            position = NoteTestSupport.position(list, item);
            row = row(list, position);
        } while (position != NoteTestSupport.position(list, item));
        assertTrue("not shown: " + row, row != null && row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Shows the screen the activity started last, as Android would, and returns it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
