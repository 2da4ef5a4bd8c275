/*
 * Robolectric tests of choosing receivers for a new notice. The selection is held in the static
 * CreateNoticeActivity.selectedReceivers, which the picker and the unit address book change and
 * the editor reads when it resumes. For that reason two of the tests clear it before they start.
 * openUnitBook walks from the main tabs to the editor, the picker and the address book. The last
 * two tests pick people or a department there, step back through the screens, send the notice,
 * then log in as a receiver to check that it arrived.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeManager;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.dao.NotifyHistoryDao;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * zhangsan picks a recent receiver, lisi, for his notice; a second tap takes him out again. He
 * also picks people of his unit's address book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SelReceiverActivityTest {

    /**
     * Runs after each test, whether it passed or failed, so state that ContactsTestSupport keeps
     * does not carry into the next test.
     */
    @After
    public void closeScreens() {
        ContactsTestSupport.close();
    }

    @Test
    public void recentReceiverTogglesInSelection() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ContactPersonInfo lisi = new ContactPersonInfo();
        lisi.setUid("1002");
        lisi.setName("李四");
        // This history row for user 1001 names 1002, with the contact serialized by Gson as its
        // JSON. The test expects item 0 of lv_history to show this contact.
        NotifyHistory history = new NotifyHistory();
        history.setUserId("1001");
        history.setId("1002");
        history.setTargetType(NotifyHistory.TARGET_TYPE_PERSON);
        history.setJson(new Gson().toJson(lisi));
        history.setUpdateTime(System.currentTimeMillis());
        new NotifyHistoryDao(app).saveHistory(history);
        // The selection is static and outlives activities, so it is emptied before the picker is
        // built. Otherwise picks left by an earlier test would change the sizes checked below.
        CreateNoticeActivity.selectedReceivers.clear();

        SelReceiverActivity activity = Robolectric.buildActivity(SelReceiverActivity.class,
                new Intent(app, SelReceiverActivity.class)).setup().get();
        ListView recent = (ListView) activity.findViewById(R.id.lv_history);
        // populateItems has the ListView create its row views, so position 0 can be clicked.
        shadowOf(recent).populateItems();
        // The first tap adds 李四 and a second tap on the same row removes him, leaving a size of 0.
        // A third tap adds him back, so the confirm returns one receiver.
        NoticeTestSupport.tapItem(recent, 0);
        assertEquals("李四", CreateNoticeActivity.selectedReceivers.getList_person_all().get(0).getName());
        NoticeTestSupport.tapItem(recent, 0);
        assertEquals(0, CreateNoticeActivity.selectedReceivers.getSize());

        NoticeTestSupport.tapItem(recent, 0);
        // Confirming sets RESULT_OK, and the static selection keeps the single pick for the editor
        // to read.
        NoticeTestSupport.tap(activity.findViewById(R.id.btnRight));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, CreateNoticeActivity.selectedReceivers.getSize());
    }

    /**
     * From the start: zhangsan, whose friends were fetched before, writes a notice from 消息's +,
     * 选择接收人, 单位通讯录: the unit 示例大学 lists its people; 李四 and 赵六 ticked, 确定, 确定(2):
     * the notice sent to them reaches both.
     */
    @Test
    public void unitPeoplePickedReceiveTheNotice() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        // The friendship exists on the backend before zhangsan logs in. fetchFriends then loads it
        // after login, before any screen is opened.
        FriendRequestTest.befriend(app, "wangwu", "1003", "zhangsan", "1001");
        MainTabActivity main = ContactsTestSupport.startAndLogIn(app, "zhangsan").get();
        ContactsTestSupport.fetchFriends(app);
        // The returned array is ordered editor, picker, book, and the casts below depend on that
        // order.
        Activity[] screens = openUnitBook(app, main);
        CreateNoticeActivity editor = (CreateNoticeActivity) screens[0];
        SelReceiverActivity picker = (SelReceiverActivity) screens[1];
        AddGroupMemberActivity book = (AddGroupMemberActivity) screens[2];
        // Tapping the unit's name opens ContactsPersonActivity with its people; next takes the
        // activity that the book started.
        ContactsTestSupport.tapText(book.getWindow().getDecorView(), "示例大学");
        ContactsPersonActivity unit = ChatTestSupport.next(book, ContactsPersonActivity.class);
        for (String name : new String[]{"李四", "赵六"}) {
            // Each row is passed as a supplier, so tapItem looks it up itself instead of being
            // given a view found here.
            ChatTestSupport.tapItem(() -> ChatTestSupport.friendRow(unit, name));
        }
        // The unit screen's btnRight confirms both picks. back then returns from the unit list to
        // the book, and from the book to the picker.
        ChatTestSupport.tap(unit.findViewById(R.id.btnRight));
        ChatTestSupport.back(book, unit);
        ChatTestSupport.back(picker, book);
        // The picker's button text carries the number of chosen receivers, so two people give
        // 确定(2).
        assertEquals("确定(2)", ((android.widget.Button) picker.findViewById(R.id.btnRight)).getText().toString());
        ChatTestSupport.tap(picker.findViewById(R.id.btnRight));
        // The editor is paused while the picker finishes and resumed after it. The receivers line
        // view_wordwrap is expected to list 赵六 only once that resume has run.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        ChatTestSupport.back(editor, picker);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor); // the receivers, shown again
        assertNotNull(ChatTestSupport.withText(editor.findViewById(R.id.view_wordwrap), "赵六"));
        ((EditText) editor.findViewById(R.id.etTitle)).setText("全校通知");
        ((EditText) editor.findViewById(R.id.etContent)).setText("周一升旗");
        // Once tvSend is tapped, the editor finishing is what marks the send as done.
        ChatTestSupport.tap(editor.findViewById(R.id.tvSend));
        AccountTestSupport.settle(editor::isFinishing);

        for (String account : new String[]{"lisi", "zhaoliu"}) {
            AccountTestSupport.loginAs(app, account, "123456");
            // A one-element array lets the callback lambda store its result, since a local
            // variable captured by a lambda must be effectively final.
            final List<NoticeInfo>[] received = new List[1];
            new NoticeManager(app).loadNotices(2, null, result -> received[0] = (List<NoticeInfo>) result);
            AccountTestSupport.settle(() -> received[0] != null);
            // The account name is the assertion message, so a failure shows which receiver lacked
            // the notice.
            assertEquals(account, "周一升旗", NoticeTestSupport.find(received[0], "全校通知").getContent());
        }
    }

    /**
     * A department, by a user with no friends yet: in 单位通讯录 zhangsan ticks 示例大学's box and
     * taps 确定(1); 选择接收人 reads 单位通讯录(1), the editor's 接收人 line 示例大学, and lisi, of
     * 示例大学, finds the notice under 消息 → 通知.
     */
    @Test
    public void unitDepartmentTickedReceivesTheNotice() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        CreateNoticeActivity.selectedReceivers.clear();
        MainTabActivity main = ContactsTestSupport.startAndLogIn(app, "zhangsan").get();
        Activity[] screens = openUnitBook(app, main);
        CreateNoticeActivity editor = (CreateNoticeActivity) screens[0];
        SelReceiverActivity picker = (SelReceiverActivity) screens[1];
        AddGroupMemberActivity book = (AddGroupMemberActivity) screens[2];
        // The tap goes to the tick box inside the DeptItemView shown for 示例大学, not to the name; in
        // the second test, tapping the name opens the unit's people instead. The supplier returns
        // null while no such row is shown.
        ChatTestSupport.tapItem(() -> {
            DeptItemView unit = ContactsTestSupport.find(book.getWindow().getDecorView(), DeptItemView.class,
                    v -> v.isShown() && ChatTestSupport.withText(v, "示例大学") != null);
            return unit == null ? null : unit.selectBox;
        });
        // The ticked department counts as one pick. That gives 确定(1) in the book, and 单位通讯录(1) and
        // 确定(1) in the picker.
        assertEquals("确定(1)", ((Button) book.findViewById(R.id.btnRight)).getText().toString());
        ChatTestSupport.tap(book.findViewById(R.id.btnRight));
        ChatTestSupport.back(picker, book);
        assertNotNull(ContactsTestSupport.shown(picker.getWindow().getDecorView(), "单位通讯录(1)"));
        assertEquals("确定(1)", ((Button) picker.findViewById(R.id.btnRight)).getText().toString());
        ChatTestSupport.tap(picker.findViewById(R.id.btnRight));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        ChatTestSupport.back(editor, picker);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        assertNotNull(ContactsTestSupport.shown(editor.findViewById(R.id.view_wordwrap), "示例大学"));
        ((EditText) editor.findViewById(R.id.etTitle)).setText("校历调整");
        ((EditText) editor.findViewById(R.id.etContent)).setText("下周补课");
        ChatTestSupport.tap(editor.findViewById(R.id.tvSend));
        AccountTestSupport.settle(editor::isFinishing);

        // The screens are closed before switching accounts, so lisi's check starts without
        // zhangsan's screens still open.
        ContactsTestSupport.close();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        // lisi must see the notice titled 校历调整 in the list that openNotices opens, which shows
        // that ticking the department reached its members.
        assertNotNull(ChatTestSupport.withText(NoticeTestSupport.openNotices(app, "校历调整").listView, "校历调整"));
    }

    /** From the 消息 tab: + → 发通知, 接收人 +, 单位通讯录; the editor, 选择接收人 and the address book it opened. */
    private static Activity[] openUnitBook(Application app, MainTabActivity main) throws Exception {
        ChatTestSupport.tap(main.findViewById(R.id.rbTabMessage));
        // The message list fragment must exist and have a view before its btnRight can be reached.
        AccountTestSupport.settle(() -> ChatTestSupport.messageList(main) != null && ChatTestSupport.messageList(main).getView() != null);
        ChatTestSupport.tap(ChatTestSupport.messageList(main).getView().findViewById(R.id.btnRight));
        // The + menu is a popup window, so its notice item is found through the application
        // shadow's latest popup, not the activity's views.
        ChatTestSupport.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_menu_notice));
        CreateNoticeActivity editor = ChatTestSupport.next(main, CreateNoticeActivity.class);
        ChatTestSupport.tap(editor.findViewById(R.id.btn_add));
        SelReceiverActivity picker = ChatTestSupport.next(editor, SelReceiverActivity.class);
        ChatTestSupport.tapText(picker.getWindow().getDecorView(), "单位通讯录");
        AddGroupMemberActivity book = ChatTestSupport.next(picker, AddGroupMemberActivity.class);
        return new Activity[]{editor, picker, book};
    }
}
