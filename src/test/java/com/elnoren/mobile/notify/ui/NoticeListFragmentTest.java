/*
 * Walks one session of the notice list as receiver 1002. NoticeTestSupport.openNotices opens the
 * list, and the test checks the incoming notice's sender name and flags. The right button starts
 * the editor; a notice is sent behind the UI, and the editor request is answered with RESULT_OK.
 * Every check reads list.items, so only the refresh after that result can make the new row appear.
 * The left button then pops the list off its ChildStackFragment tab.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elnoren.core.ChildStackFragment;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ConversationListFragment;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A notice zhangsan sends to lisi is in lisi's notice list (消息 tab, 通知 row), unread; the
 * list shows what lisi sends with 发通知, and 返回 goes back to the messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeListFragmentTest {

    @Test
    public void listsRefreshesAndGoesBack() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // Sent before 1002 logs in, so the first list load already contains it.
        NoticeTestSupport.send("1001", "1002", "明天开会", "下午三点");
        AccountTestSupport.loginAs(app, "lisi", "123456");
        NoticeListFragment list = NoticeTestSupport.openNotices(app, "明天开会");

        NoticeInfo notice = NoticeTestSupport.find(list.items, "明天开会");
        assertEquals("张三", notice.getCreaterName());
        // A received notice starts with isread 0 and send_sign 0; a notice the viewer sent has
        // send_sign 1, as checked further down.
        assertEquals(0, notice.getIsread());
        assertEquals(0, notice.getSend_sign());

        Activity main = list.getActivity();
        NoticeTestSupport.tap(list.getView().findViewById(R.id.btnRight));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateNoticeActivity.class.getName(), editor.getComponent().getClassName());
        // Sends as 1002 straight through the helper instead of filling the editor; the editor
        // intent only serves to answer the request.
        NoticeTestSupport.send("1002", "1003", "周五交报告", "");
        // The result carries no data, so the list must reload on the result code alone.
        shadowOf(main).receiveResult(editor, Activity.RESULT_OK, null);
        AccountTestSupport.settle(() -> NoticeTestSupport.find(list.items, "周五交报告") != null);
        assertEquals(1, NoticeTestSupport.find(list.items, "周五交报告").getSend_sign());

        // The parent tab is captured before going back, while the list is still attached to it.
        ChildStackFragment tab = (ChildStackFragment) list.getParentFragment();
        NoticeTestSupport.tap(list.getView().findViewById(R.id.btnLeft));
        AccountTestSupport.settle(() -> tab.getTopFragment() instanceof ConversationListFragment);
        // Back pops inside the tab; the main activity stays open.
        assertFalse(main.isFinishing());
        assertTrue(tab.getTopFragment() instanceof ConversationListFragment);
    }
}
