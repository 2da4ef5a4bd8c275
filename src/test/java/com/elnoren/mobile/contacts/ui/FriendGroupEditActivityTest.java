/*
 * Creates a friend group through the edit screen, then picks a friend into it through the friends
 * list the save opens. It then reads the group's members back from the server to confirm the pick
 * was stored. The group id travels from the edit screen to the friends list as the "friendGroupId"
 * extra. The test reuses that same id when it queries the members, so both screens and the final
 * fetch refer to one group.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsState;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.login.AccountTestSupport;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TDataList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A new friend group is saved, then its members are picked from the friends list and
 * stored on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class FriendGroupEditActivityTest {

    /**
     * Collects the value of an asynchronous task. value stays null until onPostExecute runs, so a
     * null value means the fetch has not answered yet, and the test waits on that.
     */
    static final class Result extends TaskListener {
        Object value;

        @Override
        public void onPostExecute(Object result) {
            value = result;
        }
    }

    /**
     * Scans only the rows the list currently holds as child views, in order, and returns the first
     * FriendItemView whose person has this name. It returns null when no such row is laid out yet,
     * which is why callers poll it.
     */
    private static FriendItemView row(ContactsPersonList list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof FriendItemView && name.equals(((FriendItemView) child).getPersonInfo().getName())) {
                return (FriendItemView) child;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newGroupGetsPickedFriend() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        FriendRequestTest.befriend(app, "wangwu", "1003", "zhangsan", "1001");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");

        FriendGroupEditActivity edit = Robolectric.buildActivity(FriendGroupEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("家人");
        // Saving the named group is what starts the friends list for a result, so the click alone
        // is not enough: the started intent only appears after the save has gone through.
        edit.findViewById(R.id.btnRight).performClick();
        // Peeking does not consume the started intent, so the next line can still take it with
        // getNextStartedActivityForResult.
        AccountTestSupport.settle(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MyFriendsActivity.class.getName(), pick.getComponent().getClassName());
        // The id of the group just saved, which the members fetch at the end must find.
        String groupId = pick.getStringExtra("friendGroupId");
        assertNotNull(groupId);

        MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class, pick).setup().get();
        ContactsPersonList list = (ContactsPersonList) friends.findViewById(R.id.lv_myfriends);
        AccountTestSupport.settle(() -> {
            // The friends arrive asynchronously, so rows are populated again on each poll until
            // the expected row exists.
            shadowOf(list).populateItems();
            return row(list, "王五") != null;
        });
        FriendItemView wangwu = row(list, "王五");
        int position = list.getPositionForView(wangwu);
        list.performItemClick(wangwu, position, list.getItemIdAtPosition(position));
        friends.findViewById(R.id.btnRight).performClick();
        AccountTestSupport.settle(friends::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());

        Result members = new Result();
        // Asks the server directly through ContactsState, so the check does not depend on what any
        // screen shows.
        new ContactsState(app).fetchGroupMembers(groupId, members);
        AccountTestSupport.settle(() -> members.value != null);
        // The callback hands back an untyped Object, hence the unchecked cast and the method's
        // suppression.
        TDataList<ContactPersonInfo> list2 = (TDataList<ContactPersonInfo>) members.value;
        assertEquals(1, list2.getData().getList().size());
        assertTrue("王五".equals(list2.getData().getList().get(0).getName()));
    }
}
