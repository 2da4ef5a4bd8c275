/*
 * Tests NoticeManager for one receiving account. The backend's notice store and NoticeManager's
 * static cache are cleared first. Then two notices are sent to that account and one is sent from
 * it. A full refresh must count two unread received notices, keep the one sent notice, and
 * broadcast the unread-count update. After the first notice is marked read over HTTP, loading the
 * received notices alone must bring the unread count to one while the sent notice stays.
 */
package com.elnoren.mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.util.AppPaths;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * lisi's notices are refreshed and his unread count follows what he read; a refresh of the
 * received notices alone keeps the sent ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeManagerTest {

    /**
     * Turns the callback-based loadNotices into a blocking step: the one-element array lets the
     * lambda set a flag, and settle polls it.
     */
    private static void load(NoticeManager manager, int type) throws InterruptedException {
        final boolean[] done = new boolean[1];
        manager.loadNotices(type, null, result -> done[0] = true);
        AccountTestSupport.settle(() -> done[0]);
    }

    @Test
    public void refreshCountsUnreadReceivedNotices() throws Exception {
        Application app = AccountTestSupport.freshApp();
        NoticeTestSupport.clear();
        // notices is static and outlives a test, so it is reset to let the counts start from only
        // the three notices sent below.
        NoticeManager.notices = null;
        // The first notice's id is kept so it can be marked read later.
        int first = NoticeTestSupport.send("1001", "1002", "未读一", "甲");
        NoticeTestSupport.send("1001", "1002", "未读二", "乙");
        NoticeTestSupport.send("1002", "1003", "我发的", "丙");
        AccountTestSupport.loginAs(app, "lisi", "123456");
        NoticeManager manager = new NoticeManager(app);

        final boolean[] done = new boolean[1];
        manager.refresh(result -> done[0] = true);
        AccountTestSupport.settle(() -> done[0]);
        assertEquals(2, manager.countUnread());
        assertEquals(1, manager.getSentNotices().size());
        boolean told = false;
        // Any broadcast sent since the app started counts, so one intent with the update action is
        // enough.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            told |= (AppPaths.ACTION_PREFIX + "updateUnreadMsg").equals(i.getAction());
        }
        assertTrue(told);

        // Marked read through the API directly, not through the manager, so the reload below must
        // fetch the new read state.
        HttpUtils.get(ApiUrls.getReadNoticeUrl(app, first));
        // Type 2 reloads only the received notices, which is what lets the sent notice's survival
        // be checked.
        load(manager, 2);
        assertEquals(1, manager.countUnread());
        // Three is the two received notices plus the one sent, so the partial reload did not drop
        // the sent part of the static list.
        assertEquals(3, NoticeManager.notices.size());
        assertEquals("我发的", manager.getSentNotices().get(0).getTitle());
    }
}
