package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.login.AccountTestSupport;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * K19: on the contacts tab, the right button's 使用排序 turns the list into a ranking, and the
 * title's sort menu ranks by usage (the people's reads, from the server's flower figures).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class UsageRankTest {

    private static void pick(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = ContactsTestSupport.find(popup.getContentView(), ListView.class, v -> true);
        menu.performItemClick(null, position, 0);
    }

    @Test
    public void ranksByUsage() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        FriendRequestTest.befriend(app, "lisi", "1002", "zhangsan", "1001");
        FriendRequestTest.befriend(app, "wangwu", "1003", "zhangsan", "1001");
        // wangwu opened resources, lisi none here
        for (String key : new String[]{"k1", "k2", "k3"}) {
            HttpUtils.get(ApiUrls.getMarkReadUrl("1003", key, "100000001"));
        }
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ContactsTestSupport.fetchFriends(app);

        Intent tab = FragmentContainerActivity.newIntent(app, new DepartmentHeaderFragment());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, tab)
                .setup().get();
        DepartmentHeaderFragment fragment = (DepartmentHeaderFragment) activity.getFragment();
        AccountTestSupport.settle(() -> fragment.personList.getList_person() != null
                && fragment.personList.getList_person().size() == 2
                && fragment.personList.getList_person().get(0).getUserFlowerData() != null
                && fragment.personList.getList_person().get(1).getUserFlowerData() != null);
        assertEquals("李四", fragment.personList.getList_person().get(0).getName());

        activity.findViewById(R.id.btnRight).performClick();
        pick(0); // 使用排序
        fragment.titleView.performClick();
        pick(2); // 使用量排序
        List<ContactPersonInfo> ranked = fragment.personList.getList_person();
        assertEquals("王五", ranked.get(0).getName());
        int first = ranked.get(0).getUserFlowerData().getPv();
        int second = ranked.get(1).getUserFlowerData().getPv();
        assertTrue(first > second);
        assertEquals("第1名，使用量：" + first, ranked.get(0).getShowDesc());
        assertEquals("第2名，使用量：" + second, ranked.get(1).getShowDesc());
        assertEquals("使用量排序", fragment.titleView.getText().toString());
    }
}
