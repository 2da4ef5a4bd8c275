package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowToast;

/**
 * S8: an invitation code joins its unit: the code is checked, the user logs in again and the
 * current unit becomes the inviting one; a wrong code keeps the screen open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class InvitationCodeActivityTest {

    private InvitationCodeActivity submit(String code) throws InterruptedException {
        InvitationCodeActivity activity = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editGroupName)).setText(code);
        AccountTestSupport.tap(activity.findViewById(R.id.btnRight));
        return activity;
    }

    @Test
    public void codeJoinsTheUnitAfterLoggingInAgain() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        assertEquals("示例大学", AccountManager.getInstance(app).getCurrentUnit().getName());

        InvitationCodeActivity activity = submit("YQ200");
        Intent[] next = new Intent[1];
        AccountTestSupport.settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(AutoLoginActivity.class.getName(), next[0].getComponent().getClassName());

        AutoLoginActivity autoLogin = Robolectric.buildActivity(AutoLoginActivity.class, next[0]).setup().get();
        AccountTestSupport.settle(autoLogin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(autoLogin).getResultCode());
        assertEquals("示例图书馆", AccountManager.getInstance(app).getCurrentUnit().getName());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        InvitationCodeActivity activity = submit("XX1");
        AccountTestSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
