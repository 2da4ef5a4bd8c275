package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On zhangsan's friends list (the contacts tab's 我的好友 row): a tap opens the friend's
 * library, "+关注" special-follows the friend on the server, the 关注 row lists the special follows
 * and unfollows there (its 好友动态 row: FriendsFeedTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class FriendListActionsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        FriendRequestTest.befriend(app, "lisi", "1002", "zhangsan", "1001");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
    }

    /** Opens a page as the app starts it and waits until lisi's row shows. */
    private FragmentContainerActivity open(Intent intent) throws InterruptedException {
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        AccountTestSupport.settle(() -> row(activity) != null);
        return activity;
    }

    /** The friends list as DepartmentHeaderFragment's 我的好友 row starts it. */
    private FragmentContainerActivity openFriends() throws InterruptedException {
        Intent intent = new Intent(app, MyFriendsActivity.class).putExtra("choiceModel", false);
        MyFriendsActivity activity = Robolectric.buildActivity(MyFriendsActivity.class, intent).setup().get();
        AccountTestSupport.settle(() -> row(activity) != null);
        return activity;
    }

    private static DeptItemView headerRow(FragmentContainerActivity activity,
            String name) {
        return ContactsTestSupport.find(activity.getWindow().getDecorView(),
                DeptItemView.class,
                v -> v.getDepartmentInfo() != null && name.equals(v.getDepartmentInfo().getName()));
    }

    private static FriendItemView row(FragmentContainerActivity activity) {
        return ContactsTestSupport.find(activity.getWindow().getDecorView(), FriendItemView.class,
                v -> "李四".equals(v.nameView.getText().toString()));
    }

    private boolean pinnedOnServer() throws InterruptedException {
        return ContactsTestSupport.fetchFriends(app).isTopFriend("1002");
    }

    @Test
    public void tapOpensTheFriendsLibrary() throws Exception {
        FragmentContainerActivity activity = openFriends();
        ContactListFragment list = (ContactListFragment) activity.getFragment();
        FriendItemView row = row(activity);
        int position = list.personList.getPositionForView(row);
        list.personList.performItemClick(row, position, list.personList.getItemIdAtPosition(position));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscripeTabFragment.class.getName(), next.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        assertEquals("1002", next.getStringExtra("uid"));
        assertEquals("李四", next.getStringExtra("name"));
    }

    @Test
    public void specialFollowThenUnfollowInTheFollowList() throws Exception {
        FragmentContainerActivity friends = openFriends();
        ChatTestSupport.tapItem(() -> row(friends) == null ? null : row(friends).attentionView);
        AccountTestSupport.settle(() -> "取消关注".equals(row(friends).attentionView.getText().toString()));
        assertTrue(pinnedOnServer());

        ChatTestSupport.tapItem(() -> headerRow(friends, "关注"));
        Intent next = shadowOf(friends).getNextStartedActivity();
        assertEquals(SpecialFollowFragment.class.getName(), next.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        assertEquals(CommonConstants.SOURCE_FRIENDS, next.getIntExtra(CommonConstants.SOURCE_TYPE_KEY, 0));

        FragmentContainerActivity special = open(next);
        // as a user waits for the list to settle: the page's own fetch, started as it opened, taken in and shown
        // (PersonsLoadCallback sets retried; the refresh header ends earlier, when onResume lists what is in memory).
        // Taken in after the unfollow, a list fetched before it would bring him back.
        AccountTestSupport.settle(() -> ((ContactListFragment) special.getFragment()).retried);
        ChatTestSupport.tapItem(() -> row(special) == null ? null : row(special).attentionDeleteView);
        AccountTestSupport.settle(() -> row(special) == null);
        assertNull(row(special));
        assertFalse(pinnedOnServer());
    }
}
