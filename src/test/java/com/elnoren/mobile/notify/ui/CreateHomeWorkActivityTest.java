/*
 * Tests the homework editor from both ends. editor signs in the sending account, puts one contact
 * with uid 1002 into a SelPersonInfo, hands it to CreateHomeWorkActivity as the selPersonInfo
 * extra and types the title. The first test sends and then loads the receiver's notices to find
 * the homework under the sender's display name. The second feeds the publish callback a password
 * request, types six digits on the popup keypad, and reads the saved notice's pcode from the
 * backend store by reflection.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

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
import java.util.Map;

/**
 * zhangsan publishes homework to lisi; the homework reaches lisi's notices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class CreateHomeWorkActivityTest {

    /** zhangsan's homework editor with lisi as the receiver and the title given. */
    private static CreateHomeWorkActivity editor(Application app, String title) throws InterruptedException {
        // The sign-in happens inside editor, so every test builds the screen as the sending
        // account.
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ContactPersonInfo lisi = new ContactPersonInfo();
        lisi.setUid("1002");
        lisi.setName("李四");
        ArrayList<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        persons.add(lisi);
        SelPersonInfo receivers = new SelPersonInfo();
        receivers.addPersonList(persons, 10);

        // setup runs the activity through creation, so the receivers are read from the extra
        // before the title field is filled.
        CreateHomeWorkActivity activity = Robolectric.buildActivity(CreateHomeWorkActivity.class,
                new Intent(app, CreateHomeWorkActivity.class).putExtra("selPersonInfo", receivers)).setup().get();
        ((EditText) activity.findViewById(R.id.etTitle)).setText(title);
        return activity;
    }

    @Test
    public void publishedHomeworkReachesStudent() throws Exception {
        Application app = AccountTestSupport.freshApp();
        CreateHomeWorkActivity activity = editor(app, "第三章习题");
        // The tap fails unless tvSend is shown with a size, so this also checks the send control
        // is visible.
        NoticeTestSupport.tap(activity.findViewById(R.id.tvSend));
        // Publishing runs in the background, and the editor finishing is taken as the sign that it
        // succeeded.
        AccountTestSupport.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());

        // The same app is signed in again as the receiver, so the notices load for that account.
        AccountTestSupport.loginAs(app, "lisi", "123456");
        // A one-element array lets the callback lambda hand its result back to the test.
        final List<NoticeInfo>[] received = new List[1];
        // Type 2 loads the notices the signed-in account received.
        new NoticeManager(app).loadNotices(2, null, result -> received[0] = (List<NoticeInfo>) result);
        AccountTestSupport.settle(() -> received[0] != null);
        assertEquals("张三", NoticeTestSupport.find(received[0], "第三章习题").getCreaterName());
    }

    /** When the server asks for the publish password, the retry sends the password typed in the popup. */
    @Test
    public void passwordRetrySendsPassword() throws Exception {
        CreateHomeWorkActivity activity = editor(AccountTestSupport.freshApp(), "密码作业");
        // The callback is called directly with a result of -1 and a password message, as if the
        // server had refused the publish, so no network round trip is needed to reach the popup.
        new HomeWorkPublishCallback(activity).onPostExecute("{\"result\":-1,\"errorMsg\":\"请输入密码\"}");
        // The password popup is held in the activity's progressDialog field, and its keypad is the
        // gv_keyboard grid.
        GridView keys = (GridView) activity.progressDialog.getContentView().findViewById(R.id.gv_keyboard);
        // Six taps on grid position 1 make the six-digit code that the assertion below expects as
        // "222222".
        for (int i = 0; i < 6; i++) {
            keys.performItemClick(null, 1, 1);
        }
        // Once the sixth digit is in, the retry publishes, and the editor finishing marks that
        // retry as done.
        AccountTestSupport.settle(activity::isFinishing);

        Object pcode = null;
        // The store's values are the backend's own notice objects, read by reflection. If several
        // carry the title, the last one scanned wins.
        for (Object notice : ((Map<?, ?>) NoticeTestSupport.store("NoticesHandler", "NOTICES")).values()) {
            if ("密码作业".equals(field(notice, "title"))) {
                pcode = field(notice, "pcode");
            }
        }
        assertEquals("222222", pcode);
    }

    /**
     * getDeclaredField finds only fields declared on the object's exact class, not on its
     * superclasses.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
