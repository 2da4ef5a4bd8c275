/*
 * Drives one's own PersonProfileActivity through three edit screens, each opened by tapping a
 * profile row and closed with a result handed back by hand. The edit helper chains the steps: it
 * checks which activity the row started, builds it from that intent, lets the lambda fill and
 * submit it, waits until it finishes with RESULT_OK and then delivers the result through the
 * profile's shadow. The profile field must be set before edit or shown run. A finally block writes
 * the seeded name, sex and email back to the server that all tests share.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.personalInfo.PersonEmailPhoneEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonNameEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonSexEditActivity;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * On one's own profile (as the personal centre opens it), each edit screen's result shows on
 * the profile at once and is kept for the next start: name, sex, and email with the code sent to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonProfileEditTest {

    /**
     * Set by the test before edit or shown are called, since both read it.
     */
    private PersonProfileActivity profile;

    /** Taps the profile's row, does the edit on the screen it opens and hands the result back. */
    private <T extends Activity> T edit(int row, Class<T> type, Editor<T> editor) throws Exception {
        AccountTestSupport.tap(profile.findViewById(row));
        Intent open = shadowOf(profile).getNextStartedActivity();
        // Fails at once if the row opens a different screen than expected, before that intent is
        // built as the given type.
        assertEquals(type.getName(), open.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, open).setup().get();
        editor.edit(screen);
        // A successful submit finishes the screen asynchronously; the wait ends once isFinishing
        // is true.
        AccountTestSupport.settle(screen::isFinishing);
        // A screen that finishes with any other code, for example after a failed save, fails the
        // test here.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Passes the screen's own result code and data intent to the profile, with the started
        // intent as the request, as Android would on return.
        shadowOf(profile).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /**
     * The edit step is allowed to throw, so its lambdas can call helpers that are declared to
     * throw Exception.
     */
    interface Editor<T> {
        void edit(T screen) throws Exception;
    }

    /**
     * Reads the editInfo text inside the row's view, which is the value the profile shows for that
     * row.
     */
    private String shown(int row) {
        return ((TextView) profile.findViewById(row).findViewById(R.id.editInfo)).getText().toString();
    }

    @Test
    public void editsShowOnTheProfileAtOnce() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        // The uid comes from the login and serves both the extra and the restoring update in the
        // finally block.
        String uid = AccountManager.getInstance(app).getCurrentUserId();
        profile = Robolectric.buildActivity(PersonProfileActivity.class, new Intent(app, PersonProfileActivity.class)
                .putExtra("uid", uid).putExtra("canEdit", true)).setup().get();
        AccountTestSupport.settle(() -> true);
        try {
            edit(R.id.llPersonName, PersonNameEditActivity.class, screen -> {
                ((EditText) screen.findViewById(R.id.editName)).setText("李小四");
                AccountTestSupport.tap(screen.findViewById(R.id.btnRight));
            });
            assertEquals("李小四", shown(R.id.llPersonName));

            edit(R.id.llInfoEmail, PersonEmailPhoneEditActivity.class, screen -> {
                ((EditText) screen.findViewById(R.id.etEmail_phone)).setText("lisi@mail.example");
                AccountTestSupport.tap(screen.findViewById(R.id.getValidCode));
                // The code is read from the server's CODES map; the wait ends once an entry for
                // the address exists.
                AccountTestSupport.settle(() -> sentCode("lisi@mail.example") != null);
                ((EditText) screen.findViewById(R.id.etValid_code)).setText(sentCode("lisi@mail.example"));
                AccountTestSupport.tap(screen.findViewById(R.id.btnOk));
            });
            assertEquals("lisi@mail.example", shown(R.id.llInfoEmail));

            edit(R.id.llPersonSex, PersonSexEditActivity.class, screen -> {
                AccountTestSupport.tap(screen.findViewById(R.id.rlFemale));
                AccountTestSupport.tap(screen.findViewById(R.id.btnRight));
            });
            assertEquals("女", shown(R.id.llPersonSex));

            // kept for the next start
            assertEquals("李小四", AccountManager.getInstance(app).getCurrentUser().getRealName());
            assertEquals("lisi@mail.example", AccountManager.getInstance(app).getCurrentUser().getEmail());
            // Choosing the female row must store sex 0, while the restore below writes "1" as the
            // seeded value.
            assertEquals(0, AccountManager.getInstance(app).getCurrentUser().getSex());
        } finally { // the seeded values, for the other tests
            // Runs even when an assertion fails, so later tests find the seeded name, sex "1" and
            // an empty email; it calls the server directly, not through the profile.
            HttpUtils.get(ApiUrls.updateUser(java.util.Arrays.asList(
                    new org.apache.http.message.BasicNameValuePair("uid", uid),
                    new org.apache.http.message.BasicNameValuePair("realName", "李四"),
                    new org.apache.http.message.BasicNameValuePair("sex", "1"),
                    new org.apache.http.message.BasicNameValuePair("email", ""))));
        }
    }

    /** The code the stand-in server sent to the address (what the user reads in the mail). */
    @SuppressWarnings("unchecked")
    private static String sentCode(String address) {
        // CODES is static, so get(null) reads it; the cast expects a map from address to code, and
        // an unknown address yields null.
        try {
            java.lang.reflect.Field codes = Class.forName("backend.StartHandler", true, ClassLoader.getSystemClassLoader())
                    .getDeclaredField("CODES"); // the server runs outside the test's sandbox
            codes.setAccessible(true);
            return ((Map<String, String>) codes.get(null)).get(address);
        } catch (ReflectiveOperationException e) {
            // Reflection errors become a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }
}
