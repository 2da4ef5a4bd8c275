/*
 * Checks that the contacts tab can be switched from its default order to a ranking by usage. The
 * test makes two friends of 1001, records three reads for 1003 on the server and opens the
 * contacts tab. It waits until both people carry flower data, because the ranking is built from
 * each person's pv. It then picks 使用排序 from the right button's popup and 使用量排序 from the title's
 * popup. Finally it checks the new order, each row's rank text and the title.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.fanzhou.util.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * On the contacts tab, the right button's 使用排序 turns the list into a ranking, and the
 * title's sort menu ranks by usage (the people's reads, from the server's flower figures).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class UsageRankTest {

    @After
    public void closeScreens() {
        // Runs after each test, including failed ones, so the screens one test opens are closed
        // before the next test starts.
        ContactsTestSupport.close();
    }

    /**
     * Taps an item in the popup the application showed most recently, so it must be called right
     * after the tap that opens that popup. If no popup has been shown yet, popup is null and
     * getContentView throws a NullPointerException.
     */
    private static void pick(String item) throws InterruptedException {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ContactsTestSupport.tapText(popup.getContentView(), item);
    }

    @Test
    public void ranksByUsage() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        // Two friendships with 1001 give the contacts list exactly two people, which the wait
        // below counts on.
        FriendRequestTest.befriend(app, "lisi", "1002", "zhangsan", "1001");
        FriendRequestTest.befriend(app, "wangwu", "1003", "zhangsan", "1001");
        // wangwu opened resources, lisi none here
        for (String key : new String[]{"k1", "k2", "k3"}) {
            // Three reads for 1003 and none for 1002 give 1003 the higher pv, which fixes the
            // expected ranking.
            HttpUtils.get(ApiUrls.getMarkReadUrl("1003", key, "100000001"));
        }
        View tab = DepartmentHeaderFragmentTest.contactsTab(app);
        DepartmentHeaderFragment fragment = (DepartmentHeaderFragment) ((MainTabActivity) tab.getContext())
                .getSupportFragmentManager().findFragmentByTag("tabContacts");
        // Waits for the flower data as well as the two rows. Without it, getPv below could hit a
        // null.
        AccountTestSupport.settle(() -> fragment.personList.getList_person() != null
                && fragment.personList.getList_person().size() == 2
                && fragment.personList.getList_person().get(0).getUserFlowerData() != null
                && fragment.personList.getList_person().get(1).getUserFlowerData() != null);
        // Before any sorting, 李四 comes first.
        assertEquals("李四", fragment.personList.getList_person().get(0).getName());

        ContactsTestSupport.tap(tab.findViewById(R.id.btnRight));
        pick("使用排序");
        ContactsTestSupport.tap(fragment.titleView);
        pick("使用量排序");
        List<ContactPersonInfo> ranked = fragment.personList.getList_person();
        assertEquals("王五", ranked.get(0).getName());
        // The pv values are read back from the ranked list rather than hard-coded, so only their
        // order is asserted.
        int first = ranked.get(0).getUserFlowerData().getPv();
        int second = ranked.get(1).getUserFlowerData().getPv();
        assertTrue(first > second);
        // Ranks count from 1. If the first pv were 3, the expected text would be 第1名，使用量：3.
        assertEquals("第1名，使用量：" + first, ranked.get(0).getShowDesc());
        assertEquals("第2名，使用量：" + second, ranked.get(1).getShowDesc());
        assertEquals("使用量排序", fragment.titleView.getText().toString());
    }
}
