/*
 * Takes a friend group through its whole life with ContactsState, waiting on a Result listener for
 * each call. The contacts stores are cleared first, a single friendship between 1001 and 1003 is
 * set up, and the user logs in. So the group starts empty and only 1003 can join it. Every later
 * step uses the id returned by the creation, so the steps must run in this order.
 */
package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountTestSupport;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A friend group is created, renamed, given a friend (a non-friend is left out) and deleted;
 * deleting it twice fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ContactsStateTest {

    /**
     * done records that onPostExecute ran, since a null value alone could not tell a finished call
     * from a pending one.
     */
    static final class Result extends TaskListener {
        Object value;
        boolean done;

        @Override
        public void onPostExecute(Object result) {
            value = result;
            done = true;
        }
    }

    /**
     * Waits until the listener has run, then returns the raw value. Each caller casts it to the
     * type its ContactsState call answers with.
     */
    private static Object await(Result r) throws InterruptedException {
        AccountTestSupport.settle(() -> r.done);
        return r.value;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void groupLifecycle() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // reset clears the contacts singletons and the server's stores, so no group or friend left
        // by an earlier test is present.
        ContactsTestSupport.reset();
        FriendRequestTest.befriend(app, "wangwu", "1003", "zhangsan", "1001");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ContactsState state = new ContactsState(app);

        Result created = new Result();
        state.addFriendGroup("同事", created);
        TData<FriendGroup> group = (TData<FriendGroup>) await(created);
        // A result of 1 marks success in these answers; the second delete below expects 0 for
        // failure.
        assertEquals(1, group.getResult());
        String id = group.getData().getGid();
        assertNotNull(id);

        Result renamed = new Result();
        state.renameFriendGroup(id, "老同事", renamed);
        assertEquals(1, ((TMsg) await(renamed)).getResult());

        ContactPersonInfo friend = new ContactPersonInfo();
        friend.setUid("1003");
        ContactPersonInfo stranger = new ContactPersonInfo();
        stranger.setUid("1009");
        ArrayList<ContactPersonInfo> members = new ArrayList<ContactPersonInfo>();
        members.add(friend);
        members.add(stranger);
        Result updated = new Result();
        // The first list is empty, so nothing is removed. Both 1003 and 1009 are offered, and the
        // call still answers 1 even though only the friend joins.
        state.updateGroupMembers(id, Collections.<ContactPersonInfo>emptyList(), members, updated);
        assertEquals(1, ((TMsg) await(updated)).getResult());

        Result listed = new Result();
        state.fetchGroupMembers(id, listed);
        TDataList<ContactPersonInfo> list = (TDataList<ContactPersonInfo>) await(listed);
        // Exactly one member comes back: 1003, the friend. 1009 was never befriended and is left
        // out.
        assertEquals(1, list.getData().getList().size());
        assertEquals("王五", list.getData().getList().get(0).getName());

        Result deleted = new Result();
        state.deleteFriendGroup(id, deleted);
        // deleteFriendGroup answers with a bare number, not a TMsg: 1 the first time, and 0 once
        // the group is already gone.
        assertEquals(1, await(deleted));
        Result again = new Result();
        state.deleteFriendGroup(id, again);
        assertEquals(0, await(again));
    }
}
