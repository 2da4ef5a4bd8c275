/*
 * Types a real name on CompleteUserNameActivity, taps OK and waits for the screen to finish. The
 * current user's real name must then equal it. A second entry writes back the seeded name, so
 * later tests find the account unchanged.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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
 * The real name entered is saved on the server and for the current user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class CompleteUserNameActivityTest {

    /**
     * Builds a new screen on each call, so each entry starts from an empty field.
     */
    private static CompleteUserNameActivity enter(String name) throws InterruptedException {
        CompleteUserNameActivity activity = Robolectric.buildActivity(CompleteUserNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etName)).setText(name);
        AccountTestSupport.tap(activity.findViewById(R.id.btnOk));
        // The screen finishes only after the save, so waiting for isFinishing waits for the
        // server.
        AccountTestSupport.settle(activity::isFinishing);
        return activity;
    }

    @Test
    public void realNameIsSaved() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "wangwu", "123456");
        assertTrue(enter("王小五").isFinishing());
        assertEquals("王小五", AccountManager.getInstance(app).getCurrentUser().getRealName());
        assertTrue(enter("王五").isFinishing()); // the seeded name, for the other tests
    }
}
