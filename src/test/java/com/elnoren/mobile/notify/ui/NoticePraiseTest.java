/*
 * Opens NoticeBodyActivity directly with a noticeId extra as receiver 1002 and calls the
 * fragment's praiseNotice once the notice has loaded. It then checks the fragment's local notice
 * and the server's praise list, read as sender 1001.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * lisi praises a notice from zhangsan; lisi is among its praisers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticePraiseTest {

    @Test
    public void praiseAddsPraiser() throws Exception {
        Application app = AccountTestSupport.freshApp();
        int id = NoticeTestSupport.send("1001", "1002", "点赞通知", "赞一下");
        AccountTestSupport.loginAs(app, "lisi", "123456");

        NoticeBodyActivity activity = Robolectric.buildActivity(NoticeBodyActivity.class,
                new Intent(app, NoticeBodyActivity.class).putExtra("noticeId", id)).setup().get();
        NoticeDetailFragment fragment = (NoticeDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("notice_body");
        // praiseNotice acts on the loaded notice, so it waits for the field to be set first.
        AccountTestSupport.settle(() -> fragment.notice != null);
        fragment.praiseNotice();
        // isPraise turning 1 is the sign the praise came back; the count is read only after that.
        AccountTestSupport.settle(() -> fragment.notice.getIsPraise() == 1);

        // The app starts fresh, so this praise is the first and the count is exactly 1.
        assertEquals(1, fragment.notice.getPraise_count());
        // The praise list is fetched as the sender, with type 0; the raw JSON is searched for the
        // praiser's name.
        String praisers = HttpUtils.get("http://learn.example/api/getNoticePraises?uid=1001&noticeId=" + id
                + "&page=1&pageSize=20&type=0");
        assertTrue(praisers.contains("\"uname\":\"李四\""));
    }
}
