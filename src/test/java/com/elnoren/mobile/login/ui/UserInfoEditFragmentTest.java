/*
 * Opens wangwu's own profile in LoginInfoActivity with canEdit set and switches R.id.container
 * between the detail fragment and the info editor. Each test waits for the profile to load, taps
 * btnChange and idles the main looper so that the fragment transaction has run before the
 * container is read. The first test renames the user and checks the new name on screen, the
 * fragment shown and the server's JSON, then writes the seeded name back. The second checks that
 * back removes only the editor and keeps the activity open.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On one's own profile with edit rights, the edit button opens the old-style info editor;
 * a new name is saved on the server and shown on the profile again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class UserInfoEditFragmentTest {

    @Test
    public void editorSavesTheNameAndReturnsToTheProfile() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "wangwu", "123456");
        String uid = AccountManager.getInstance(app).getCurrentUserId();
        // The current name is read from the login, so that the new name below can be chosen to
        // differ from it.
        String name = AccountManager.getInstance(app).getCurrentUser().getRealName();
        LoginInfoActivity activity = Robolectric.buildActivity(LoginInfoActivity.class,
                new Intent(app, LoginInfoActivity.class).putExtra("uid", uid).putExtra("canEdit", true)).setup().get();
        TextView shown = (TextView) activity.findViewById(R.id.tvRealName);
        // The profile is loaded once tvRealName shows the logged-in user's name.
        AccountTestSupport.settle(() -> name.equals(shown.getText().toString()));

        AccountTestSupport.tap(activity.findViewById(R.id.btnChange));
        // Idling the main looper runs the pending fragment transaction; without it,
        // findFragmentById could still return the detail fragment.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        UserInfoEditFragment editor = (UserInfoEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Alternates between two names, for example "王五" gives "王小五" and "王小五" gives "王五", so a
        // name left by an earlier run still produces a change that the wait can see.
        String renamed = name.equals("王小五") ? "王五" : "王小五";
        ((EditText) editor.getView().findViewById(R.id.infoRealName).findViewById(R.id.editInfo)).setText(renamed);
        AccountTestSupport.tap(editor.getView().findViewById(R.id.changeSubmit));
        // The wait ends when the profile shows the new name, which happens after the editor
        // submits.
        AccountTestSupport.settle(() -> renamed.equals(shown.getText().toString()));

        assertEquals(renamed, shown.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UserDetailFragment);
        // Queries the server directly and matches the JSON as text, so the check needs "name"
        // followed by a colon with no space.
        assertTrue(HttpUtils.get(ApiUrls.getUser(uid, uid, uid)).contains("\"name\":\"" + renamed + "\""));
        // Writes the seeded name back through the same update URL that the other tests use.
        HttpUtils.get(ApiUrls.updateUser(java.util.Arrays.asList( // the seeded name, for the other tests
                new org.apache.http.message.BasicNameValuePair("uid", uid),
                new org.apache.http.message.BasicNameValuePair("realName", "王五"))));
    }

    /** Back on the editor closes the editor only: the profile shows again. */
    @Test
    public void backOnTheEditorReturnsToTheProfile() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "wangwu", "123456");
        String uid = AccountManager.getInstance(app).getCurrentUserId();
        LoginInfoActivity activity = Robolectric.buildActivity(LoginInfoActivity.class,
                new Intent(app, LoginInfoActivity.class).putExtra("uid", uid).putExtra("canEdit", true)).setup().get();
        View change = activity.findViewById(R.id.btnChange);
        // Waits until the button is shown and laid out with a non-zero height before tapping it.
        AccountTestSupport.settle(() -> change.isShown() && change.getHeight() > 0);
        AccountTestSupport.tap(change);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UserInfoEditFragment);

        // With the editor in the container, onBackPressed must pop the editor and not finish the
        // activity, as the checks below confirm.
        activity.onBackPressed();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UserDetailFragment);
        // The edit button shows again once the detail fragment is back.
        assertTrue(activity.findViewById(R.id.btnChange).isShown());
    }
}
