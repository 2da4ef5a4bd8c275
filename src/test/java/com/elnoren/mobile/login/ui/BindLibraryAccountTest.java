package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A screen that needs the library card (account type 1) asks AccountService, which opens the
 * login screen in bind mode; binding the card there logs that account in through its own login
 * address, for the user of this app even when another user has logged in elsewhere since.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class BindLibraryAccountTest {

    @Test
    public void libraryCardIsBound() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "wangwu", "123456");
        AccountTestSupport.loginElsewhere("lisi", "123456");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AccountTestSupport.binder().checkLogin(screen, 992, 1));
        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertTrue(bind.getBooleanExtra("isBind", false));
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(bind, 0).activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, bind).setup().get();
        AccountTestSupport.settle(() -> true);
        ((EditText) activity.findViewById(R.id.etAccount)).setText("wangwu");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("123456");
        AccountTestSupport.tap(activity.findViewById(R.id.btnLogin));
        AccountTestSupport.settle(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue((AccountManager.getInstance(app).getCurrentUser().getBoundAccount() & 1) == 1);
        assertEquals(1, AccountManager.getInstance(app).getCurrentUser().getAccountType());
        assertEquals("1003", AccountManager.getInstance(app).getCurrentUserId());
    }
}
