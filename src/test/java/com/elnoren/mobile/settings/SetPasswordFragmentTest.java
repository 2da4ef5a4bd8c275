/*
 * Opens the password screen from the personal centre's row and submits pairs of entries.
 * serverAccepts then checks that a login with the new password succeeds. The test changes the
 * password for lisi and, in its last step, sets it back to the password the other tests expect.
 * passwordScreen must be set before submit is called.
 */
package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.LoginResponseParser;
import com.elnoren.mobile.main.personcenter.PersonCenterFragmentTest;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A new password set on the password screen (opened from the personal centre's row) is the
 * one the server then accepts; two different entries are refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SetPasswordFragmentTest {

    /** The password screen as the personal centre's row opens it. */
    private Intent passwordScreen;

    /**
     * Resets toasts first, so the settle wait ends only on the toast from this submission. It
     * builds a new activity from the stored intent each time.
     */
    private ContainerFragmentActivity submit(String pwd, String again) throws InterruptedException {
        ShadowToast.reset();
        ContainerFragmentActivity activity = Robolectric.buildActivity(ContainerFragmentActivity.class, passwordScreen).setup().get();
        ((EditText) activity.findViewById(R.id.etNewPwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.etNewPwd2)).setText(again);
        AccountTestSupport.tap(activity.findViewById(R.id.btnSetPwd));
        AccountTestSupport.settle(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    /**
     * Logs in as lisi through LoginResponseParser on an empty account unit. A status of 1 means
     * the password was accepted.
     */
    private static boolean serverAccepts(String password) {
        UserInfo user = new UserInfo();
        user.setName("lisi");
        user.setPassword(password);
        return new LoginResponseParser().login(AccountManager.getInstance(null).createEmptyUnit(), user).getStatus() == 1;
    }

    @Test
    public void newPasswordIsTheOneTheServerAccepts() throws Exception {
        Application app = AccountTestSupport.freshApp();
        passwordScreen = PersonCenterFragmentTest.click(
                PersonCenterFragmentTest.openFromHomeTab(app, "lisi").getActivity(), R.id.rlSetPwd);

        // Mismatched entries are refused with a toast.
        submit("abcdef", "abcdeg");
        assertEquals("密码两次输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        // A matching pair closes the screen and shows the success toast.
        assertTrue(submit("abc12345", "abc12345").isFinishing());
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(serverAccepts("abc12345"));

        submit("123456", "123456"); // the seeded password, for the other tests
        // Confirms the restore took effect on the server.
        assertTrue(serverAccepts("123456"));
    }
}
