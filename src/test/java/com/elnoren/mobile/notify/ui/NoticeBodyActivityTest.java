/*
 * Contains two notice tests. The first sends a notice from uid 1001 to 1002, signs in the receiver
 * and opens NoticeBodyActivity with the noticeId extra. It waits until the detail fragment has
 * loaded the notice and the sender's readers list names uid 1002, then checks the content and the
 * read flag. The second round-trips a Gson-built NoticeInfo through a Parcel and checks that
 * getToNameStr lists the classes before the named receivers, joined by 、.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.fanzhou.util.HttpUtils;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * lisi opens a notice from zhangsan; its text shows and the sender sees it read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeBodyActivityTest {

    @Test
    public void readingMarksNoticeRead() throws Exception {
        Application app = AccountTestSupport.freshApp();
        int id = NoticeTestSupport.send("1001", "1002", "放假通知", "国庆放假七天");
        AccountTestSupport.loginAs(app, "lisi", "123456");

        NoticeBodyActivity activity = Robolectric.buildActivity(NoticeBodyActivity.class,
                new Intent(app, NoticeBodyActivity.class).putExtra("noticeId", id)).setup().get();
        NoticeDetailFragment fragment = (NoticeDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("notice_body");
        // Both conditions are needed: the fragment can hold the notice before the server has
        // recorded the read, and readersOf returns "" until an answer comes.
        AccountTestSupport.settle(() -> fragment.notice != null && readersOf(id).contains("1002"));

        assertEquals("国庆放假七天", fragment.notice.getContent());
        // The read flag is 1 on the receiver's own copy once the notice has been opened.
        assertEquals(1, fragment.notice.getIsread());
        // The readers list must carry the reader's display name as a JSON name field, not only the
        // uid.
        assertTrue(readersOf(id).contains("\"name\":\"李四\""));
    }

    /** A notice handed to the screen in an intent keeps the classes it was sent to. */
    @Test
    public void parcelKeepsClassReceivers() {
        // toclazzs is a plain string while toNames is a JSON array, matching the two receiver
        // kinds that getToNameStr joins.
        NoticeInfo notice = new Gson().fromJson("{\"id\":5,\"toclazzs\":\"一班\",\"toNames\":[\"李四\"]}", NoticeInfo.class);
        Parcel parcel = Parcel.obtain();
        notice.writeToParcel(parcel, 0);
        // The position is rewound to 0 before reading; otherwise createFromParcel would start
        // reading at the end of what was written.
        parcel.setDataPosition(0);
        // "一班、李四": the class comes first, then the named person, joined by 、.
        assertEquals("一班、李四", NoticeInfo.CREATOR.createFromParcel(parcel).getToNameStr());
    }

    /** The readers list zhangsan, the sender, gets for the notice. */
    private static String readersOf(int id) {
        // The request is made as uid 1001, the sender, because the readers list is asked for as
        // the notice's author.
        String answer = HttpUtils.get("http://learn.example/api/getNoticePraises?uid=1001&noticeId=" + id
                + "&page=1&pageSize=20&type=1");
        // A null answer becomes "", so contains() in the settle condition returns false instead of
        // throwing.
        return answer == null ? "" : answer;
    }
}
