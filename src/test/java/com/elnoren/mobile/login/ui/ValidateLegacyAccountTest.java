/*
 * Seeds the preferences file that an old version wrote, then starts LoginActivity with a
 * validation extra. It types a phone number and password into the real views and taps login. Once
 * the screen finishes, it checks the result code and the stored validate state and update flag. It
 * also checks that the current account is now the typed number rather than the saved username.
 */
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
import com.elnoren.mobile.login.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * An account saved by an old version is validated with its phone number and password, then
 * logged in with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ValidateLegacyAccountTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void legacyAccountIsValidatedAndLoggedIn() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // commit() writes synchronously, so the values are on disk before the activity created
        // below reads them.
        app.getSharedPreferences("user_info", 0).edit()
                .putString("username", "zhangsan").putString("password", "123456").putInt("schoolid", 100).commit();

        // The extra travels in the launching intent because setup() runs create, start and resume
        // at once; the activity must see it from its first lifecycle call.
        Intent intent = new Intent(app, LoginActivity.class).putExtra("isValidateInfo", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Checked before any text is typed, while the empty password field still displays its
        // hint.
        AccountTestSupport.assertHintFits((EditText) activity.findViewById(R.id.etPassword));
        ((EditText) activity.findViewById(R.id.etAccount)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("123456");
        AccountTestSupport.tap(activity.findViewById(R.id.btnLogin));
        // The assertions below depend on the finished state, so the test waits until the login
        // flow has ended the screen.
        AccountTestSupport.settle(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Both values are read back through the application, so they must have been persisted, not
        // just held by the finished activity.
        assertEquals(2, UserPrefs.getValidateState(app));
        assertTrue(UserPrefs.isDataUpdated(app));
        // The current user carries the phone number entered, not the saved "zhangsan", so
        // validation replaced the stored account.
        assertEquals("13800000001", AccountManager.getInstance(app).getCurrentUser().getName());
    }
}
