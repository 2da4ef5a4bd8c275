/*
 * Puts a user and unit into AccountManager without logging in, then asks AccountService's
 * checkLogin from a plain activity. It expects the auto-login screen to be started, builds it from
 * that intent and waits for it to finish. The account must then be logged in, and the unit name
 * must be filled in from the server.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A screen that needs a login asks AccountService; with a stored account that is not logged in
 * the auto-login screen opens, logs it in and returns OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class AutoLoginActivityTest {

    @Test
    public void storedAccountIsLoggedInByTheAutoLoginScreen() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountManager accountManager = AccountManager.getInstance(app);
        UserInfo user = new UserInfo();
        // Only the id, phone name and password are set. With no login done, isLoggedIn stays false
        // until the auto-login screen runs.
        user.setId("1003");
        user.setName("13800000003");
        user.setPassword("123456");
        accountManager.setCurrentUser(user);
        UnitInfo unit = new UnitInfo();
        unit.setId("200");
        // Only ids are stored for the unit, so the name asserted at the end can only come from the
        // login.
        unit.setDxfid("200");
        accountManager.setCurrentUnit(unit);

        // A bare activity is enough to host checkLogin's startActivity.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // checkLogin answers true and starts the auto-login screen rather than logging in itself.
        assertTrue(AccountTestSupport.binder().checkLogin(screen, 7));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AutoLoginActivity.class.getName(), next.getComponent().getClassName());

        AutoLoginActivity autoLogin = Robolectric.buildActivity(AutoLoginActivity.class, next).setup().get();
        // The login runs in the background; settle pumps the looper until the screen finishes.
        AccountTestSupport.settle(autoLogin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(autoLogin).getResultCode());
        assertTrue(accountManager.isLoggedIn());
        assertEquals("示例图书馆", accountManager.getCurrentUnit().getName());
    }
}
