/*
 * Searches the friends of the signed-in user from the friends list's search screen. A keyword
 * matching a friend shows that friend. A keyword matching only a non-friend shows nothing once the
 * server has answered.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The friends list's search bar searches my friends on the server; a user who is not a friend
 * is not found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SearchMyFriendActivityTest {

    /**
     * Only types and submits; callers wait for the result themselves.
     */
    private static void search(SearchMyFriendActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.et_search_keyword)).setText(keyword);
        activity.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void findsFriendsOnly() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        FriendRequestTest.befriend(app, "lisi", "1002", "zhangsan", "1001");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");

        // the extras ContactListFragment's search bar gives: the list's arguments and selCount
        Intent intent = new Intent(app, SearchMyFriendActivity.class).putExtra("choiceModel", false)
                .putExtra(CommonConstants.SOURCE_TYPE_KEY, CommonConstants.SOURCE_FRIENDS).putExtra("selCount", 0);
        SearchMyFriendActivity activity = Robolectric.buildActivity(SearchMyFriendActivity.class, intent)
                .setup().get();
        View root = activity.getWindow().getDecorView();
        search(activity, "李");
        // The first search answers asynchronously, so the test waits for the friend's row.
        AccountTestSupport.settle(() -> ContactsTestSupport.text(root, "李四") != null);
        assertNotNull(ContactsTestSupport.text(root, "李四"));

        search(activity, "王");
        // The result fragment is added on the main looper, so it must run before the fragment can
        // be found.
        shadowOf(Looper.getMainLooper()).idle(); // the result page is added and asks the server
        View wait = ((ContactSearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_search)).getView().findViewById(R.id.pbWait);
        // The progress bar going away marks the server's answer as handled. Checking for absence
        // before that would pass even if the non-friend were about to appear.
        AccountTestSupport.settle(() -> wait.getVisibility() == View.GONE);
        assertNull(ContactsTestSupport.text(root, "王五"));
    }
}
