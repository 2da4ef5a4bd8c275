package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.dao.NotifyHistoryDao;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * N7: zhangsan picks a recent receiver, lisi, for his notice; a second tap takes him out again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SelReceiverActivityTest {

    @Test
    public void recentReceiverTogglesInSelection() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ContactPersonInfo lisi = new ContactPersonInfo();
        lisi.setUid("1002");
        lisi.setName("李四");
        NotifyHistory history = new NotifyHistory();
        history.setUserId("1001");
        history.setId("1002");
        history.setTargetType(NotifyHistory.TARGET_TYPE_PERSON);
        history.setJson(new Gson().toJson(lisi));
        history.setUpdateTime(System.currentTimeMillis());
        new NotifyHistoryDao(app).saveHistory(history);
        CreateNoticeActivity.selectedReceivers.clear();

        SelReceiverActivity activity = Robolectric.buildActivity(SelReceiverActivity.class,
                new Intent(app, SelReceiverActivity.class)).setup().get();
        ListView recent = (ListView) activity.findViewById(R.id.lv_history);
        shadowOf(recent).populateItems();
        NoticeTestSupport.tapItem(recent, 0);
        assertEquals("李四", CreateNoticeActivity.selectedReceivers.getList_person_all().get(0).getName());
        NoticeTestSupport.tapItem(recent, 0);
        assertEquals(0, CreateNoticeActivity.selectedReceivers.getSize());

        NoticeTestSupport.tapItem(recent, 0);
        NoticeTestSupport.tap(activity.findViewById(R.id.btnRight));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, CreateNoticeActivity.selectedReceivers.getSize());
    }
}
