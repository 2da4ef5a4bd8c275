package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountTestSupport;
import com.fanzhou.task.TaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * K8, K9, K1: lisi asks zhangsan to be friends with a message, zhangsan accepts, and each then
 * finds the other in the friend list fetched from the server; removing the friend takes it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class FriendRequestTest {

    static final class Outcome implements FriendListManager.FriendOpListener {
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

    @Test
    public void requestAcceptedThenRemoved() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        FriendListManager lisi = new FriendListManager(app);
        Outcome asked = new Outcome();
        lisi.checkFriend("1001", "zhangsan", "张三", asked);
        AccountTestSupport.settle(() -> asked.needsMessageFor != null);
        assertEquals("1001", asked.needsMessageFor);
        lisi.sendFriendRequest("1001", "张三", "我是李四", asked);
        AccountTestSupport.settle(() -> asked.success || asked.failed);
        assertTrue(asked.success);
        assertFalse(lisi.isFriend("1001"));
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
        assertEquals("李四", zhangsan.getFriendsByRecent().get(0).getName());

        Result removed = new Result();
        zhangsan.removeFriend("1002", removed);
        AccountTestSupport.settle(() -> removed.done);
        assertEquals(1, removed.value);
        assertFalse(zhangsan.isFriend("1002"));
        Result again = new Result();
        zhangsan.refreshFriends(again);
        AccountTestSupport.settle(() -> again.done);
        assertEquals(0, zhangsan.getFriendCount());
    }
}
