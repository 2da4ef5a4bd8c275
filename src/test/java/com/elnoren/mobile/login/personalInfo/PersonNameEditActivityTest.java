/*
 * Renames the current user through the profile screen and checks that the new name survives a
 * fresh login. rename needs the profile intent, which the test takes from the personal centre's
 * user row. rename builds the profile screen, waits for the name row to fill in and taps it. It
 * then builds the started editor, types the name and saves, and waits for the editor to finish.
 * Logging out and in again reloads the user, so the name must come from the server.
 */
package com.elnoren.mobile.login.personalInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.main.personcenter.PersonCenterFragmentTest;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Editing one's own name (personal centre, profile, name row) saves it on the server,
 * so the next login brings it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonNameEditActivityTest {

    /** The profile screen as the personal centre's row opens it. */
    private Intent profile;

    /** On the profile screen the name row opens the name editor; the new name is typed and saved. */
    private PersonNameEditActivity rename(String name) throws InterruptedException {
        // Rebuilt from the stored intent on each call, so every rename starts from a new profile
        // screen.
        PersonProfileActivity screen = Robolectric.buildActivity(PersonProfileActivity.class, profile).setup().get();
        TextView shownName = (TextView) screen.findViewById(R.id.llPersonName).findViewById(R.id.editInfo);
        // The name row is tapped only once its text has loaded.
        AccountTestSupport.settle(() -> shownName.getText().length() > 0);
        AccountTestSupport.tap(screen.findViewById(R.id.llPersonName));
        // The editor is built from the intent the row's tap started.
        PersonNameEditActivity activity = Robolectric.buildActivity(PersonNameEditActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.editName)).setText(name);
        AccountTestSupport.tap(activity.findViewById(R.id.btnRight));
        // Saving finishes the editor once the request has been answered. Waiting here lets the
        // caller read its result.
        AccountTestSupport.settle(activity::isFinishing);
        return activity;
    }

    @Test
    public void newNameIsSavedOnTheServer() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // Must be set before rename, which builds the profile screen from this intent.
        profile = PersonCenterFragmentTest.click(
                PersonCenterFragmentTest.openFromHomeTab(app, "lisi").getActivity(), R.id.rlUser);
        PersonNameEditActivity activity = rename("李小四");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The edited user comes back as a serializable under newUserInfo, inside the args bundle
        // of the result intent.
        UserInfo edited = (UserInfo) shadowOf(activity).getResultIntent().getBundleExtra("args").getSerializable("newUserInfo");
        assertEquals("李小四", edited.getRealName());

        // Logging out and in again replaces the local user with what the server returns.
        AccountTestSupport.logout();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        assertEquals("李小四", AccountManager.getInstance(app).getCurrentUser().getRealName());
        profile = PersonCenterFragmentTest.click(
                PersonCenterFragmentTest.openFromHomeTab(app, "lisi").getActivity(), R.id.rlUser);
        rename("李四"); // the seeded name, for the other tests
    }
}
