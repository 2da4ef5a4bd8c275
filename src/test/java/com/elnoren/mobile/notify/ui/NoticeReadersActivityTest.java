/*
 * Marks a notice read by one of its two receivers straight over HTTP. It then opens
 * NoticeReadersActivity as the sender with a NoticeInfo that carries only the id. The checks cover
 * both tab labels, each counting one person, and that tapping the second tab moves the pager.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * zhangsan sends a notice to lisi and wangwu; after lisi read it, the readers screen shows
 * lisi as read and wangwu as not read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeReadersActivityTest {

    @Test
    public void splitsReadersFromOthers() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // Two receivers in one comma-separated string, so the read and unread lists get one person
        // each.
        int id = NoticeTestSupport.send("1001", "1002,1003", "阅读统计", "请查收");
        AccountTestSupport.loginAs(app, "lisi", "123456");
        // Fetched while 1002 is the logged-in account; no screen is involved in marking the read.
        HttpUtils.get(ApiUrls.getReadNoticeUrl(app, id));

        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        // Only the id is set, so the readers screen has to load everything else itself.
        NoticeInfo notice = new NoticeInfo();
        notice.setId(id);
        NoticeReadersActivity activity = Robolectric.buildActivity(NoticeReadersActivity.class,
                new Intent(app, NoticeReadersActivity.class).putExtra("notice", notice)).setup().get();
        // The labels change once the lists load; one reader (1002) and one non-reader (1003) give
        // a count of 1 on each tab.
        AccountTestSupport.settle(() -> "已读(1)".equals(activity.firstTab.getText().toString())
                && "未读(1)".equals(activity.secondTab.getText().toString()));

        assertEquals("已读(1)", activity.firstTab.getText().toString());
        assertEquals("未读(1)", activity.secondTab.getText().toString());
        NoticeTestSupport.tap(activity.secondTab);
        // Index 1 is the second page, the unread list.
        assertEquals(1, activity.viewPager.getCurrentItem());
    }
}
