/*
 * Has a friend share a note, then opens the friends feed from the contacts tab's friends row. It
 * checks that the shared note is listed and that no loading indicator or load-more state remains.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.note.NoteTestSupport;
import com.fanzhou.widget.PullToRefreshAndLoadListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The friends list (the contacts tab's 我的好友) opens 好友动态, which shows the note a friend
 * shared and stops loading once the last page is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class FriendsFeedTest {

    /**
     * Runs after each test to close the screens it opened.
     */
    @After
    public void closeScreens() {
        ContactsTestSupport.close();
    }

    @Test
    public void feedShowsWhatAFriendShared() throws Exception {
        NoteTestSupport.signedIn();
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        FriendRequestTest.befriend(app, "lisi", "1002", "zhangsan", "1001");
        AccountTestSupport.loginAs(app, "lisi", "123456");
        // The note is shared under the friend's account, so the feed later shows content authored
        // by someone other than the viewer.
        NoteTestSupport.shareNote(app, "读书笔记一则", "好书推荐");
        AccountTestSupport.logout();

        View tab = DepartmentHeaderFragmentTest.contactsTab(app);
        ContactsTestSupport.tapText(tab, "我的好友");
        Activity friends = ContactsTestSupport.next((Activity) tab.getContext());
        ContactsTestSupport.tapText(friends.getWindow().getDecorView(), "好友动态");
        Activity feed = ContactsTestSupport.next(friends);
        View root = feed.getWindow().getDecorView();
        AccountTestSupport.settle(() -> ContactsTestSupport.shown(root, "读书笔记一则") != null);
        // Idles further after the note appears so that any later page loads finish. The checks
        // below then see the state after the last page rather than the middle of a load.
        ContactsTestSupport.idle(10);
        assertNotNull(ContactsTestSupport.shown(root, "读书笔记一则"));
        // The spinner, the list's load-more flag and the loading text all count; each must be
        // gone.
        assertFalse(feed.findViewById(R.id.viewLoading).isShown());
        assertFalse(((PullToRefreshAndLoadListView) feed.findViewById(R.id.listView)).isLoadingMore());
        assertNull(ContactsTestSupport.shown(root, "正在加载…"));
    }
}
