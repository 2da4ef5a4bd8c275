package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * N1: a notice zhangsan sends to lisi is in lisi's notice list, unread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeListFragmentTest {

    @Test
    public void listsReceivedNoticeUnread() throws Exception {
        Application app = AccountTestSupport.freshApp();
        NoticeTestSupport.send("1001", "1002", "明天开会", "下午三点");
        AccountTestSupport.loginAs(app, "lisi", "123456");

        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class,
                FragmentContainerActivity.wrap(new Intent(app, NoticeListFragment.class))).setup().get();
        NoticeListFragment list = (NoticeListFragment) activity.getFragment();
        AccountTestSupport.settle(() -> NoticeTestSupport.find(list.items, "明天开会") != null);

        NoticeInfo notice = NoticeTestSupport.find(list.items, "明天开会");
        assertEquals("张三", notice.getCreaterName());
        assertEquals(0, notice.getIsread());
        assertEquals(0, notice.getSend_sign());
    }
}
