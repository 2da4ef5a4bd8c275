/*
 * Drives AddFriendActivity under Robolectric while logged in as zhangsan. Started activities are
 * not run on their own, so each test reads the next intent from the shadow and builds that
 * activity by hand to follow the flow. The checks cover inviting by phone, which ends with lisi
 * accepting the request, inviting by email, and searching all people to open the validation screen
 * for someone found.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The friends list's "+" opens AddFriendActivity; a phone number there leads to the
 * validation screen, whose message reaches the other user as a friend request; its search bar
 * searches all people, and "+好友" on a found person opens the validation screen for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class AddFriendActivityTest {

    /**
     * Made fresh before each test, so no state carries over from one test to the next.
     */
    private Application app;
    private AddFriendActivity activity;

    /**
     * Every test begins with a new application, cleared contacts data, zhangsan logged in and the
     * add-friend screen already set up.
     */
    @Before
    public void setUp() throws Exception {
        app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        activity = Robolectric.buildActivity(AddFriendActivity.class, new Intent(app, AddFriendActivity.class))
                .setup().get();
    }

    @Test
    public void byPhoneSendsRequest() throws Exception {
        ((EditText) activity.findViewById(R.id.phone_or_email)).setText("13800000002");
        // With a phone number typed in, the invite button starts the validation screen and passes
        // the number in the account extra.
        activity.findViewById(R.id.tv_invite).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValidateFriendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000002", next.getStringExtra("account"));
        // The default is true, so reading false shows the extra was sent and set to false, not
        // left out.
        assertFalse(next.getBooleanExtra("removeFriend", true));

        // The intent just read is built into the real validation screen, because Robolectric
        // records the start without running it.
        ValidateFriendActivity validate = Robolectric.buildActivity(ValidateFriendActivity.class, next).setup().get();
        EditText message = (EditText) validate.findViewById(R.id.et_msg);
        // the server knows the phone: the screen asks for a message to send along
        AccountTestSupport.settle(() -> message.getText().toString().startsWith("我是"));
        message.setText("我是张三");
        // Sends the request; the screen finishes with RESULT_OK once the server has accepted it.
        validate.findViewById(R.id.btnRight).performClick();
        AccountTestSupport.settle(validate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());

        // lisi finds the request: accepting it makes them friends
        AccountTestSupport.logout();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        // Uid 1001 is zhangsan, the sender of the request; accepting it should put him in lisi's
        // friend list on the next fetch.
        assertTrue(ContactsTestSupport.accept(app, "1001"));
        assertTrue(ContactsTestSupport.fetchFriends(app).isFriend("1001"));
    }

    /** An email with a dot before the "@" is an address like any other: it leads to the validation screen. */
    @Test
    public void byEmailOpensValidation() throws Exception {
        ((EditText) activity.findViewById(R.id.phone_or_email)).setText("li.si@example.com");
        // The text typed here goes unchanged into the account extra, dot and all.
        activity.findViewById(R.id.tv_invite).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValidateFriendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("li.si@example.com", next.getStringExtra("account"));
    }

    @Test
    public void searchAllPeopleThenAskToBeFriends() throws Exception {
        // The right button opens the search over all people.
        activity.findViewById(R.id.btnRight).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllPersonSearchActivity.class.getName(), next.getComponent().getClassName());

        AllPersonSearchActivity search = Robolectric.buildActivity(AllPersonSearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("王五");
        search.findViewById(R.id.btn_search).performClick();
        View root = search.getWindow().getDecorView();
        // Search results come back asynchronously, so the test waits until a +好友 button is drawn
        // before tapping it.
        AccountTestSupport.settle(() -> ContactsTestSupport.text(root, "+好友") != null);
        ContactsTestSupport.text(root, "+好友").performClick();
        Intent validate = shadowOf(search).getNextStartedActivity();
        assertEquals(ValidateFriendActivity.class.getName(), validate.getComponent().getClassName());
        // The validation screen gets the found person's uid, 1003 here, in friendid, and not an
        // account extra.
        assertEquals("1003", validate.getStringExtra("friendid"));
        assertFalse(validate.getBooleanExtra("removeFriend", true));
    }
}
