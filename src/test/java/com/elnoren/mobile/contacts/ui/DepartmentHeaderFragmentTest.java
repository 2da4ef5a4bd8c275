/*
 * Checks the contacts tab of the main screen just after zhangsan logs in. One test first makes
 * lisi his friend through the shared befriend helper, then checks that the tab shows the search
 * bar, the unit book, the right button and lisi, and that 我的好友 starts the friends list. The other
 * types a name into the search screen and waits for it to be listed.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Right after a user's first login the contacts tab shows its search bar, the unit address
 * book, the right button and the friends fetched from the server; its 我的好友 row opens the friends
 * list, and its search bar searches the people.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class DepartmentHeaderFragmentTest {

    /**
     * Closes the screens each test opened, so the next test starts none of them still live.
     */
    @After
    public void closeScreens() {
        ContactsTestSupport.close();
    }

    /** zhangsan starts the app, logs in and taps the contacts tab; the tab's view. */
    static View contactsTab(Application app) throws Exception {
        // Starts the app and logs zhangsan in, then taps the contacts tab; the tab's fragment is
        // found by its tag.
        MainTabActivity main = ContactsTestSupport.startAndLogIn(app, "zhangsan").get();
        ContactsTestSupport.tap(main.findViewById(R.id.rbTabContacts));
        return main.getSupportFragmentManager().findFragmentByTag("tabContacts").getView();
    }

    @Test
    public void firstLoginShowsUnitBookAndFriends() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        // The friendship is made before zhangsan's app starts, and befriend ends logged out, so
        // the tab has to fetch lisi from the server.
        FriendRequestTest.befriend(app, "lisi", "1002", "zhangsan", "1001");
        View tab = contactsTab(app);
        // The friend and the unit name arrive separately, so the test waits for both before
        // asserting.
        AccountTestSupport.settle(() -> ContactsTestSupport.shown(tab, "李四") != null
                && ContactsTestSupport.shown(tab, "示例大学") != null);
        assertNotNull(ContactsTestSupport.shown(tab, "李四"));
        assertNotNull(ContactsTestSupport.shown(tab, "单位通讯录"));
        assertNotNull(ContactsTestSupport.shown(tab, "示例大学"));
        assertNotNull(ContactsTestSupport.shown(tab, "搜索"));
        assertTrue(tab.findViewById(R.id.btnRight).isShown());

        // Only the started intent is checked; the friends list itself is not built.
        ContactsTestSupport.tapText(tab, "我的好友");
        Activity main = (Activity) tab.getContext();
        assertEquals(MyFriendsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchBarFindsPeople() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        // No friendship is set up, so this search goes through the people search rather than a
        // friend list.
        View tab = contactsTab(app);
        ContactsTestSupport.tapText(tab, "搜索");
        Activity search = ContactsTestSupport.next((Activity) tab.getContext());
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("王五");
        // Tapping the tip row runs the search for the typed text.
        ContactsTestSupport.tap(search.findViewById(R.id.vg_search_tip)); // 搜索：…
        View root = search.getWindow().getDecorView();
        AccountTestSupport.settle(() -> ContactsTestSupport.shown(root, "王五") != null);
        assertNotNull(ContactsTestSupport.shown(root, "王五"));
    }
}
