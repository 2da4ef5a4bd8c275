package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeManager;
import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * zhangsan publishes homework to lisi; the homework reaches lisi's notices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class CreateHomeWorkActivityTest {

    @Test
    public void publishedHomeworkReachesStudent() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ContactPersonInfo lisi = new ContactPersonInfo();
        lisi.setUid("1002");
        lisi.setName("李四");
        ArrayList<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        persons.add(lisi);
        SelPersonInfo receivers = new SelPersonInfo();
        receivers.addPersonList(persons, 10);

        CreateHomeWorkActivity activity = Robolectric.buildActivity(CreateHomeWorkActivity.class,
                new Intent(app, CreateHomeWorkActivity.class).putExtra("selPersonInfo", receivers)).setup().get();
        ((EditText) activity.findViewById(R.id.etTitle)).setText("第三章习题");
        NoticeTestSupport.tap(activity.findViewById(R.id.tvSend));
        AccountTestSupport.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());

        AccountTestSupport.loginAs(app, "lisi", "123456");
        final List<NoticeInfo>[] received = new List[1];
        new NoticeManager(app).loadNotices(2, null, result -> received[0] = (List<NoticeInfo>) result);
        AccountTestSupport.settle(() -> received[0] != null);
        assertEquals("张三", NoticeTestSupport.find(received[0], "第三章习题").getCreaterName());
    }
}
