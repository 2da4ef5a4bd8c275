/*
 * Logs a user out through the profile's dialog, then follows the launcher that the logout starts
 * to check that the app now acts as a guest. The steps reuse PersonCenterFragmentTest helpers: the
 * personal centre opened as wangwu yields the profile intent, and confirming the dialog must
 * switch AccountManager to guest and start Logo with FLAG_ACTIVITY_CLEAR_TASK. Logo's started
 * intents then lead to MainTabActivity, whose personal tab reaches the invitation-code screen,
 * where a join attempt must answer with a login prompt.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.personcenter.PersonCenterFragmentTest;
import com.elnoren.mobile.main.ui.Logo;
import com.elnoren.mobile.main.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging out from one's profile (personal centre, profile row, logout, confirmation) leaves a
 * guest, and restartApp goes back to the launcher in a new task; the old login is no longer sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class LogoutTest {

    @Test
    public void logoutLeavesAGuestAndRestartsAtTheLauncher() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.bindService(app, com.elnoren.mobile.resource.ResourceCloudService.class);
        Intent profile = PersonCenterFragmentTest.click(
                PersonCenterFragmentTest.openFromHomeTab(app, "wangwu").getActivity(), R.id.rlUser);
        // One AccountManager instance is queried both before and after the logout.
        AccountManager accountManager = AccountManager.getInstance(app);
        assertTrue(accountManager.isLoggedIn());

        PersonProfileActivity activity = Robolectric.buildActivity(PersonProfileActivity.class, profile).setup().get();
        AccountTestSupport.tap(activity.findViewById(R.id.btnLogout));
        // No settle follows the confirmation, so the account checks below expect the state to
        // change within the tap itself.
        AccountTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        assertTrue(accountManager.isGuest());
        assertFalse(accountManager.isLoggedIn());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Logo.class.getName(), next.getComponent().getClassName());
        // Bit test: the clear-task flag must be set, whatever other flags the intent also carries.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the login ended with it: as a guest, 我的 "+" -> 邀请码 with a valid code joins no one
        Logo logo = Robolectric.buildActivity(Logo.class, next).setup().get();
        // Logo finishes on its own after starting the next screen; the wait ends when it is
        // finishing.
        AccountTestSupport.settle(logo::isFinishing);
        Intent tabs = null;
        // The loop ends when the shadow's queue is empty, leaving tabs as the last intent it
        // handed out.
        for (Intent started; (started = shadowOf(logo).getNextStartedActivity()) != null; ) {
            tabs = started; // the shadow hands out the latest first
        }
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, tabs).setup().get();
        AccountTestSupport.tap(main.findViewById(R.id.rbTabPersonal));
        AccountTestSupport.tap(main.findViewById(R.id.btnScan));
        // Index 6 of the popup's ListView is the row that opens the invitation-code screen; the
        // next started intent is then built as InvitationCodeActivity.
        AccountTestSupport.tapRow((ListView) shadowOf(app).getLatestPopupWindow().getContentView(), 6);
        Activity invite = Robolectric.buildActivity(InvitationCodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) invite.findViewById(R.id.editGroupName)).setText("YQ100");
        // Resets toasts so that the wait below ends only on a toast raised by this submit.
        ShadowToast.reset();
        AccountTestSupport.tap(invite.findViewById(R.id.btnRight));
        // Any toast ends the wait, and its text is then checked against the login prompt.
        AccountTestSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
