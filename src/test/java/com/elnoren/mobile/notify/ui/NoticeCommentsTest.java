/*
 * Tests the comments on a notice as seen by its sender, uid 1001. Receivers post comments over
 * HTTP, then the sender's NoticeBodyActivity opens, and open waits until the detail fragment's
 * adapter holds the expected number of comments. The first test praises the older comment and then
 * pins it, which must move it to the top row. The second deletes the only comment and checks that
 * both the adapter and the backend's reply list are empty.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * zhangsan, the sender, browses the comments on his notice, praises and
 * pins one, and deletes another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeCommentsTest {

    /**
     * Waits for an exact count rather than for the adapter alone, because the comments arrive
     * after the adapter is created.
     */
    private NoticeDetailFragment open(Application app, int id, int comments) throws Exception {
        NoticeBodyActivity activity = Robolectric.buildActivity(NoticeBodyActivity.class,
                new Intent(app, NoticeBodyActivity.class).putExtra("noticeId", id)).setup().get();
        NoticeDetailFragment fragment = (NoticeDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("notice_body");
        // With comments == 0 the condition would hold as soon as the adapter exists, so callers
        // pass the number of comments posted.
        AccountTestSupport.settle(() -> fragment.adapter != null && fragment.adapter.getCount() == comments);
        return fragment;
    }

    @Test
    public void browsesPraisesAndPinsComments() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // Two receivers are given as comma-separated uids, so each of them can comment.
        int id = NoticeTestSupport.send("1001", "1002,1003", "讨论一下", "大家说说");
        // The first comment's id is kept to identify its row after each reordering.
        int first = NoticeTestSupport.comment("1002", id, "我同意");
        NoticeTestSupport.comment("1003", id, "我也同意");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");

        // Newest first by default, so the first comment is the last row until it is pinned.
        NoticeDetailFragment fragment = open(app, id, 2);
        TopicReply last = fragment.adapter.getItem(1);
        assertEquals(first, last.getId());
        // The fragment's praiseReply is called directly instead of through a row tap.
        fragment.praiseReply(last);
        // The check reads the row object itself, so it passes only when the praise updates that
        // adapter item in place.
        AccountTestSupport.settle(() -> last.getIsPraise() == 1);
        assertEquals(1, last.getPraiseCount());

        // A tap within 500 ms of the praise counts as a double tap and is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Pinning starts after the 500 ms wait above, so it is not dropped as a double tap.
        fragment.toggleTop(last);
        AccountTestSupport.settle(() -> last.getTop() == 1);
        // The pinned comment now sorts above the newer one, so position 0 holds the first comment.
        assertEquals(first, fragment.adapter.getItem(0).getId());
    }

    @Test
    public void senderDeletesComment() throws Exception {
        Application app = AccountTestSupport.freshApp();
        int id = NoticeTestSupport.send("1001", "1002", "删评论", "试试");
        int reply = NoticeTestSupport.comment("1002", id, "多余的评论");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");

        NoticeDetailFragment fragment = open(app, id, 1);
        // The only comment sits at position 0, since open waited for exactly one.
        fragment.deleteReply(fragment.adapter.getItem(0));
        AccountTestSupport.settle(() -> fragment.adapter.getCount() == 0);
        assertEquals(0, fragment.adapter.getCount());
        // The reply list is fetched again as the sender, straight from the backend, to show the
        // delete reached the server and not only the adapter.
        String left = HttpUtils.get("http://learn.example/api/getNoticeReplyListUrl?noticeId=" + id
                + "&uid=1001&page=1&pageSize=20&orders=0");
        // Both checks are needed: allCount 0 means the list is empty, and the absent id shows this
        // reply in particular is gone.
        assertTrue(left.contains("\"allCount\":0") && !left.contains("\"id\":" + reply));
    }
}
