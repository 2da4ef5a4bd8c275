package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.Logo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * S10: logging out (AccountBinder.logout, as the profile screens' logout confirmation does) leaves a
 * guest, and restartApp goes back to the launcher in a new task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class LogoutTest {

    @Test
    public void logoutLeavesAGuestAndRestartsAtTheLauncher() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "wangwu", "123456");
        AccountManager accountManager = AccountManager.getInstance(app);
        assertTrue(accountManager.isLoggedIn());

        AccountTestSupport.logout();
        ((MobileApplication) app).restartApp(app);

        assertTrue(accountManager.isGuest());
        assertFalse(accountManager.isLoggedIn());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Logo.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
