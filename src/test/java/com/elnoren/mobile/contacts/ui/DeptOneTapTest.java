/*
 * Opens the unit address book in ContactsPersonActivity with no department extra and waits for the
 * 示例大学 row. Its group-chat button starts chat creation with the department's name and its
 * selection; building that screen creates the IM group, whose server-side members must include uid
 * 1002. The group button then starts group creation for the same department id.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In the unit address book (AddFriendActivity's 单位通讯录), a department row's 群聊 button
 * makes an IM group chat named after the department with its members, handing back the chat's id
 * (the list lays out a department book that has no person of its own), and its 成组 button opens
 * group creation for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class DeptOneTapTest {

    @Test
    public void groupChatAndGroupFromDepartment() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        // With no department extra, the screen shows the unit book, which is held here through its
        // FragmentContainerActivity type.
        FragmentContainerActivity book = Robolectric.buildActivity(ContactsPersonActivity.class,
                new Intent(app, ContactsPersonActivity.class)).setup().get();
        // Rows are drawn after loading, so the test waits until the 示例大学 row exists.
        AccountTestSupport.settle(() -> dept(book) != null);
        DeptItemView row = dept(book);
        row.chatGroupButton.performClick();
        Intent chat = shadowOf(book).getNextStartedActivity();
        assertEquals(CreateChatOrAddMemberActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("示例大学", chat.getStringExtra("groupName"));
        // Chat creation must be told that it comes from a department, which is the value 2 here.
        assertEquals(2, chat.getIntExtra("chatCreateFrom", 0));
        SelPersonInfo selection = chat.getParcelableExtra("selPersonInfo");
        // The department itself travels in list_dept, so the chat's members come from the
        // department rather than from a list of people.
        assertEquals(row.getDepartmentInfo().getId(), selection.list_dept.get(0).getId());
        // Setting up the screen runs the creation; it finishes with RESULT_OK once the group
        // exists.
        CreateChatOrAddMemberActivity create = Robolectric.buildActivity(CreateChatOrAddMemberActivity.class, chat)
                .setup().get();
        AccountTestSupport.settle(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The new chat's id comes back inside a data bundle in the result intent.
        String groupChatId = shadowOf(create).getResultIntent().getBundleExtra("data").getString("groupChatId");
        // Asks the IM server for the group, so membership is checked where it is stored and not in
        // local state.
        assertTrue(EMGroupManager.getInstance().getGroupFromServer(groupChatId).getMembers().contains("1002"));

        row.groupButton.performClick();
        Intent group = shadowOf(book).getNextStartedActivity();
        assertEquals(CreateNewGroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(row.getDepartmentInfo().getId(), group.getStringExtra("deptId"));
    }

    /**
     * Finds the row by department name; it returns null until the rows are loaded, which is what
     * the settle loop polls.
     */
    private static DeptItemView dept(FragmentContainerActivity activity) {
        return ContactsTestSupport.find(activity.getWindow().getDecorView(), DeptItemView.class,
                v -> v.getDepartmentInfo() != null && "示例大学".equals(v.getDepartmentInfo().getName()));
    }
}
