/*
 * Contrasts two removal paths on NoticeListFragment: deleteNoticeRequest run as receiver 1002, and
 * deleteNotice run as sender 1001. Each account gets its own list from openList, which wraps
 * NoticeListFragment in FragmentContainerActivity and waits until it has loaded. A final
 * NoticeManager.loadNotices call as 1002 then reads the receiver's notices with no screen
 * involved. What each account still sees after each step shows which removal affects only one list
 * and which affects everyone.
 */
package com.elnoren.mobile.notify.ui;

import static com.elnoren.mobile.notify.NoticeTestSupport.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeManager;
import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * lisi deletes a notice only from his own list; zhangsan recalls one he sent, and it
 * leaves lisi's list too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeRecallTest {

    /**
     * Waits for the second title as its sign of a loaded list; that notice is still present when
     * each account opens its list here.
     */
    private static NoticeListFragment openList(Application app) throws InterruptedException {
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class,
                FragmentContainerActivity.wrap(new Intent(app, NoticeListFragment.class))).setup().get();
        NoticeListFragment list = (NoticeListFragment) activity.getFragment();
        // For the sender this title is still listed after the receiver's delete, which is why this
        // wait works on both calls.
        AccountTestSupport.settle(() -> find(list.items, "撤回二") != null);
        return list;
    }

    @Test
    public void deleteIsLocalAndRecallIsForEveryone() throws Exception {
        Application app = AccountTestSupport.freshApp();
        NoticeTestSupport.send("1001", "1002", "撤回一", "甲");
        NoticeTestSupport.send("1001", "1002", "撤回二", "乙");

        AccountTestSupport.loginAs(app, "lisi", "123456");
        NoticeListFragment list = openList(app);
        // The receiver removes the second notice from his list.
        list.deleteNoticeRequest(find(list.items, "撤回二"));
        AccountTestSupport.settle(() -> find(list.items, "撤回二") == null);
        // Only the chosen notice goes; the first one stays.
        assertNotNull(find(list.items, "撤回一"));

        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        NoticeListFragment sent = openList(app);
        // The sender recalls the first notice.
        sent.deleteNotice(find(sent.items, "撤回一"));
        AccountTestSupport.settle(() -> find(sent.items, "撤回一") == null);
        // The second notice is still in the sender's list, so the receiver's delete did not touch
        // it.
        assertNotNull(find(sent.items, "撤回二"));

        AccountTestSupport.loginAs(app, "lisi", "123456");
        // A one-slot array lets the callback lambda store its result; the raw generic array needs
        // an unchecked cast.
        final List<NoticeInfo>[] received = new List[1];
        // The arguments 0 and null are passed as given; the callback result is cast to a notice
        // list.
        new NoticeManager(app).loadNotices(0, null, result -> received[0] = (List<NoticeInfo>) result);
        AccountTestSupport.settle(() -> received[0] != null);
        // The recall removed the first notice even from the receiver.
        assertNull(find(received[0], "撤回一"));
        // The second notice stays gone as well, from the receiver's own delete.
        assertNull(find(received[0], "撤回二"));
    }
}
