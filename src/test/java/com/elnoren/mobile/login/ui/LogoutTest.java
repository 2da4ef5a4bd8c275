package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.personcenter.PersonCenterFragmentTest;
import com.elnoren.mobile.main.ui.Logo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * S10: logging out from one's profile (personal centre, profile row, logout, confirmation) leaves a
 * guest, and restartApp goes back to the launcher in a new task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class LogoutTest {

    @Test
    public void logoutLeavesAGuestAndRestartsAtTheLauncher() throws Exception {
        Application app = AccountTestSupport.freshApp();
        Intent profile = PersonCenterFragmentTest.click(
                PersonCenterFragmentTest.openFromHomeTab(app, "wangwu").getActivity(), R.id.rlUser);
        AccountManager accountManager = AccountManager.getInstance(app);
        assertTrue(accountManager.isLoggedIn());

        PersonProfileActivity activity = Robolectric.buildActivity(PersonProfileActivity.class, profile).setup().get();
        AccountTestSupport.tap(activity.findViewById(R.id.btnLogout));
        AccountTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        assertTrue(accountManager.isGuest());
        assertFalse(accountManager.isLoggedIn());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Logo.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
