package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.resource.ResourceTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * zhangsan asks lisi to be friends with a message typed on the validation screen; lisi reads
 * it among his validation messages (the 消息 tab) and agrees (and refuses another's), and each then
 * finds the other on the contacts tab; a request swiped open and 删除 leaves the list. Removing a
 * friend on the validation screen takes him off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class FriendRequestTest {

    @After
    public void closeScreens() {
        ContactsTestSupport.close();
    }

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

    /** The user's 消息 tab opens 验证消息, the validation messages; their screen. */
    private static Activity validationMessages(ActivityController<MainTabActivity> tabs) throws Exception {
        ContactsTestSupport.tap(tabs.get().findViewById(R.id.rbTabMessage));
        ContactsTestSupport.tapText(tabs.get().getWindow().getDecorView(), "验证消息");
        return ContactsTestSupport.next(tabs.get());
    }

    /** The contacts tab of these main tabs, once it lists the friend's name. */
    private static View contactsListing(ActivityController<MainTabActivity> tabs, String name) throws Exception {
        ContactsTestSupport.tap(tabs.get().findViewById(R.id.rbTabContacts));
        View tab = tabs.get().getSupportFragmentManager().findFragmentByTag("tabContacts").getView();
        AccountTestSupport.settle(() -> ContactsTestSupport.shown(tab, name) != null);
        return tab;
    }

    /** zhangsan finds lisi from the contacts tab and asks him with a message; lisi reads it. */
    @Test
    public void typedReasonReachesTheOtherUser() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        ActivityController<MainTabActivity> tabs = ContactsTestSupport.startAndLogIn(app, "zhangsan");
        ContactsTestSupport.tap(tabs.get().findViewById(R.id.rbTabContacts));
        ContactsTestSupport.tapText(tabs.get().getSupportFragmentManager().findFragmentByTag("tabContacts").getView(), "搜索");
        Activity search = ContactsTestSupport.next(tabs.get());
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("李四");
        ContactsTestSupport.tap(search.findViewById(R.id.vg_search_tip)); // 搜索：…
        ContactsTestSupport.tapText(search.getWindow().getDecorView(), "+好友");
        Activity asking = ContactsTestSupport.next(search);
        EditText message = (EditText) asking.findViewById(R.id.et_msg);
        AccountTestSupport.settle(message::isShown);
        message.setText("我是张三，一起读书吧");
        ContactsTestSupport.tap(asking.findViewById(R.id.btnRight));
        AccountTestSupport.settle(asking::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(asking).getResultCode());

        tabs = ContactsTestSupport.switchTo(app, "lisi");
        Activity messages = validationMessages(tabs);
        View inbox = messages.getWindow().getDecorView();
        AccountTestSupport.settle(() -> ContactsTestSupport.shown(inbox, "验证消息:我是张三，一起读书吧") != null);
        assertNotNull(ContactsTestSupport.shown(inbox, "验证消息:我是张三，一起读书吧"));
        assertNotNull(ContactsTestSupport.shown(inbox, "张三"));
        // the category label is a tag as wide as its word, not a shape across the row
        View label = ContactsTestSupport.shown(inbox, "好友");
        assertTrue(label.getWidth() < ((View) label.getParent()).getWidth() / 2);
        ContactsTestSupport.tap(messages.findViewById(R.id.btnLeft)); // 返回
        assertTrue(messages.isFinishing());
    }

    /**
     * lisi, his 联系人 tab already open, agrees to zhangsan's request and refuses wangwu's among
     * his validation messages; the tab then lists 张三 without another fetch, and zhangsan lists lisi.
     * 张三's request, swiped open, 删除: it leaves the list, 王五's stays, closed.
     */
    @Test
    public void agreedRequestMakesFriendsOnBothSides() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        for (String[] asking : new String[][]{{"zhangsan", "我是张三"}, {"wangwu", "我是王五"}}) {
            AccountTestSupport.loginAs(app, asking[0], "123456");
            Outcome sent = new Outcome();
            new FriendListManager(app).sendFriendRequest("1002", "李四", asking[1], sent);
            AccountTestSupport.settle(() -> sent.success || sent.failed);
            AccountTestSupport.logout();
        }

        ActivityController<MainTabActivity> tabs = ContactsTestSupport.startAndLogIn(app, "lisi");
        ContactsTestSupport.tap(tabs.get().findViewById(R.id.rbTabContacts)); // lists no friend yet
        ContactsTestSupport.idle(20);
        View inbox = validationMessages(tabs).getWindow().getDecorView();
        ContactsTestSupport.tapInRow(inbox, "我是张三", "同意");
        ContactsTestSupport.tapInRow(inbox, "我是王五", "拒绝");
        AccountTestSupport.settle(() -> ContactsTestSupport.shown(inbox, "已同意") != null
                && ContactsTestSupport.shown(inbox, "已拒绝") != null);
        assertNotNull(ContactsTestSupport.shown(inbox, "已同意"));
        assertNotNull(ContactsTestSupport.shown(inbox, "已拒绝"));
        View row = ContactsTestSupport.find(inbox, TextView.class, v -> v.getText().toString().contains("我是张三"));
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ResourceTestSupport.swipeLeft((ListView) row.getParent(), row);
        ContactsTestSupport.tapText(row, "删除");
        ContactsTestSupport.idle(5);
        assertNull(ContactsTestSupport.find(inbox, TextView.class, v -> v.isShown() && v.getText().toString().contains("我是张三")));
        assertNotNull(ContactsTestSupport.find(inbox, TextView.class, v -> v.isShown() && v.getText().toString().contains("我是王五")));
        assertNull(ContactsTestSupport.shown(inbox, "删除")); // 王五's row, which took 张三's place, comes closed
        View lisiTab = contactsListing(tabs, "张三");
        assertNotNull(ContactsTestSupport.shown(lisiTab, "张三"));
        assertNull(ContactsTestSupport.shown(lisiTab, "王五"));

        tabs = ContactsTestSupport.switchTo(app, "zhangsan");
        assertNotNull(ContactsTestSupport.shown(contactsListing(tabs, "李四"), "李四"));
    }

    /** Removing: a friend's profile opens the validation screen to remove him; the server drops him. */
    @Test
    public void removedFriendLeavesTheList() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        befriend(app, "lisi", "1002", "zhangsan", "1001");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        FriendListManager zhangsan = ContactsTestSupport.fetchFriends(app);
        assertTrue(zhangsan.isFriend("1002"));
        Intent intent = new Intent(app, ValidateFriendActivity.class).putExtra("friendid", "1002")
                .putExtra("removeFriend", true);
        ValidateFriendActivity removing = Robolectric.buildActivity(ValidateFriendActivity.class, intent).setup().get();
        AccountTestSupport.settle(removing::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(removing).getResultCode());
        assertFalse(zhangsan.isFriend("1002"));
        assertFalse(ContactsTestSupport.fetchFriends(app).isFriend("1002"));
    }
}
