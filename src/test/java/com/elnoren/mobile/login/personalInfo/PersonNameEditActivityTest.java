package com.elnoren.mobile.login.personalInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * S11: editing one's own name (as the profile screen opens the name editor) saves it on the server,
 * so the next login brings it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonNameEditActivityTest {

    private PersonNameEditActivity rename(Application app, String name) throws InterruptedException {
        Bundle args = new Bundle();
        args.putSerializable("userInfo", AccountManager.getInstance(app).getCurrentUser());
        PersonNameEditActivity activity = Robolectric.buildActivity(PersonNameEditActivity.class,
                new Intent(app, PersonNameEditActivity.class).putExtra("args", args)).setup().get();
        ((EditText) activity.findViewById(R.id.editName)).setText(name);
        activity.findViewById(R.id.btnRight).performClick();
        AccountTestSupport.settle(activity::isFinishing);
        return activity;
    }

    @Test
    public void newNameIsSavedOnTheServer() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        PersonNameEditActivity activity = rename(app, "李小四");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserInfo edited = (UserInfo) shadowOf(activity).getResultIntent().getBundleExtra("args").getSerializable("newUserInfo");
        assertEquals("李小四", edited.getRealName());

        AccountTestSupport.logout();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        assertEquals("李小四", AccountManager.getInstance(app).getCurrentUser().getRealName());
        rename(app, "李四"); // the seeded name, for the other tests
    }
}
