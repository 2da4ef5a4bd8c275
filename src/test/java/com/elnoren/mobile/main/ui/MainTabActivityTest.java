/*
 * Drives one MainTabActivity instance through a single ActivityController. First it runs setup()
 * with a tabTag extra, then it calls newIntent() on the same instance. After each step it scans
 * the support fragment manager for the visible tab fragment. Keeping one controller is what lets
 * the last check see a fragment made during the first launch.
 */
package com.elnoren.mobile.main.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.chat.ui.ConversationHostFragment;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.contacts.ui.DepartmentHeaderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The main screen opens the tab its launch names ("tabTag"), and a later intent to the running
 * screen (CLEAR_TOP | SINGLE_TOP) switches tabs, keeping the tab already created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class MainTabActivityTest {

    /**
     * Returns the first fragment in the manager's list that is added and not hidden, or null when
     * none is. This relies on tabs being switched by hiding and showing, so that normally one tab
     * fragment qualifies.
     */
    private static Fragment shown(MainTabActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabTagSelectsTheTab() throws Exception {
        android.app.Application app = AccountTestSupport.freshApp();
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class).putExtra("tabTag", "tabContacts")).setup();
        AccountTestSupport.settle(() -> true);
        assertTrue(shown(controller.get()) instanceof DepartmentHeaderFragment);

        // newIntent delivers the intent to the existing activity rather than building a second
        // one, so fragments from the first launch are still in its manager.
        controller.newIntent(new Intent(app, MainTabActivity.class).putExtra("tabTag", "tabMessage")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        AccountTestSupport.settle(() -> true);
        assertTrue(shown(controller.get()) instanceof ConversationHostFragment);
        // The contacts fragment is still registered under its tag after the switch, so switching
        // hid it rather than removing or replacing it.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("tabContacts") != null);
    }
}
