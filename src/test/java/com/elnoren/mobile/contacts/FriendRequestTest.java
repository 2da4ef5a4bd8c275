package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.fanzhou.task.TaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * K8, K9, K1: lisi asks zhangsan to be friends with a message on the validation screen, zhangsan
 * accepts and finds lisi in the friend list fetched from the server; removing the friend on the
 * same screen takes lisi off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class FriendRequestTest {

    public static final class Outcome implements FriendListManager.FriendOpListener {
        String needsMessageFor;
        boolean success;
        boolean failed;

        public void onSuccess() {
            success = true;
        }

        public void onAlreadyFriend(String uid) {
            needsMessageFor = uid;
        }

        public void onAccepted() {
        }

        public void onFailed() {
            failed = true;
        }

        public void onRejected() {
            failed = true;
        }
    }

    static final class Result extends TaskListener {
        Object value;
        boolean done;

        @Override
        public void onPostExecute(Object result) {
            value = result;
            done = true;
        }
    }

    /** Makes the two accounts friends as the app does: a request from one, accepted by the other. */
    public static void befriend(Application app, String from, String fromUid, String to,
            String toUid) throws Exception {
        AccountTestSupport.loginAs(app, from, "123456");
        Outcome sent = new Outcome();
        FriendListManager manager = new FriendListManager(app);
        manager.checkFriend(toUid, to, to, sent);
        AccountTestSupport.settle(() -> sent.needsMessageFor != null || sent.success);
        manager.sendFriendRequest(toUid, to, "你好", sent);
        AccountTestSupport.settle(() -> sent.success || sent.failed);
        AccountTestSupport.logout();
        AccountTestSupport.loginAs(app, to, "123456");
        Outcome accepted = new Outcome();
        new FriendListManager(app).acceptFriendRequest(fromUid, "", "", accepted);
        AccountTestSupport.settle(() -> accepted.success || accepted.failed);
        AccountTestSupport.logout();
    }

    private static java.util.List<String> names(FriendListManager manager) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (ContactPersonInfo person : manager.getFriendsByRecent()) {
            names.add(person.getName());
        }
        return names;
    }

    private static ValidateFriendActivity openValidate(Application app, String friendId, boolean remove)
            throws InterruptedException {
        Intent intent = new Intent(app, ValidateFriendActivity.class);
        intent.putExtra("friendid", friendId);
        intent.putExtra("removeFriend", remove);
        return Robolectric.buildActivity(ValidateFriendActivity.class, intent).setup().get();
    }

    @Test
    public void requestAcceptedThenRemoved() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        ValidateFriendActivity asking = openValidate(app, "1001", false);
        View messageBox = asking.findViewById(R.id.vg_validate);
        AccountTestSupport.settle(() -> messageBox.getVisibility() == View.VISIBLE);
        ((EditText) asking.findViewById(R.id.et_msg)).setText("我是李四");
        asking.findViewById(R.id.btnRight).performClick();
        AccountTestSupport.settle(asking::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(asking).getResultCode());
        assertFalse(new FriendListManager(app).isFriend("1001"));
        AccountTestSupport.logout();

        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        FriendListManager zhangsan = new FriendListManager(app);
        Outcome accepted = new Outcome();
        zhangsan.acceptFriendRequest("1002", "", "", accepted);
        AccountTestSupport.settle(() -> accepted.success || accepted.failed);
        assertTrue(accepted.success);
        Result fetched = new Result();
        zhangsan.refreshFriends(fetched);
        AccountTestSupport.settle(() -> fetched.done);
        assertTrue(zhangsan.isFriend("1002"));
        assertTrue(names(zhangsan).contains("李四"));

        ValidateFriendActivity removing = openValidate(app, "1002", true);
        AccountTestSupport.settle(removing::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(removing).getResultCode());
        assertFalse(zhangsan.isFriend("1002"));
        Result again = new Result();
        zhangsan.refreshFriends(again);
        AccountTestSupport.settle(() -> again.done);
        assertFalse(names(zhangsan).contains("李四"));
    }
}
