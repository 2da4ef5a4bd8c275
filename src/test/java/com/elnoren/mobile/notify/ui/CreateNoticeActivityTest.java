/*
 * Sends a notice through CreateNoticeActivity and checks it on the receiving side. The sending
 * account is signed in, and one contact with uid 1002 goes in as the selPersonInfo extra. Title
 * and content are typed and tvSend is tapped, and the editor finishing marks a completed send. The
 * receiving account is then signed in on the same app, and its received notices must hold the
 * typed content under the sender's display name.
 */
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
 * zhangsan writes a notice to lisi and sends it; it reaches lisi's notices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class CreateNoticeActivityTest {

    @Test
    public void sentNoticeReachesReceiver() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ContactPersonInfo lisi = new ContactPersonInfo();
        lisi.setUid("1002");
        lisi.setName("李四");
        SelPersonInfo receivers = new SelPersonInfo();
        ArrayList<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        persons.add(lisi);
        receivers.addPersonList(persons, 10);

        // setup has already read the receivers from the extra by the time the title and content
        // fields are filled.
        CreateNoticeActivity activity = Robolectric.buildActivity(CreateNoticeActivity.class,
                new Intent(app, CreateNoticeActivity.class).putExtra("selPersonInfo", receivers)).setup().get();
        ((EditText) activity.findViewById(R.id.etTitle)).setText("周五交作业");
        ((EditText) activity.findViewById(R.id.etContent)).setText("请按时提交");
        // The tap requires tvSend to be shown with a size, so a hidden send control fails here.
        NoticeTestSupport.tap(activity.findViewById(R.id.tvSend));
        // The send completes asynchronously, so settle polls until the editor finishes.
        AccountTestSupport.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());

        AccountTestSupport.loginAs(app, "lisi", "123456");
        // A one-element array lets the callback lambda return the loaded list to the test.
        final List<NoticeInfo>[] received = new List[1];
        // Type 2 loads the received notices, and the callback's result is cast to the list without
        // a check.
        new NoticeManager(app).loadNotices(2, null, result -> received[0] = (List<NoticeInfo>) result);
        AccountTestSupport.settle(() -> received[0] != null);
        // The notice is looked up by title because the backend is not cleared here, so the
        // received list can hold other notices as well.
        NoticeInfo notice = NoticeTestSupport.find(received[0], "周五交作业");
        assertEquals("请按时提交", notice.getContent());
        assertEquals("张三", notice.getCreaterName());
    }
}
