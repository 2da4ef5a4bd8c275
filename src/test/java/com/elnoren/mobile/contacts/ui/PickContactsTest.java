/*
 * Drives the member picker in choice mode twice. In the unit book, tapping a person updates the
 * confirm button's count, and confirming returns that person under "selectedItems". In the custom
 * book, a department is first created through BuildDeptActivity. The picker's custom row opens a
 * second screen, and checking the department there returns it under "selectedDeptItems". Both
 * pickers start with empty preselected lists, so every result comes only from the taps in the
 * test.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.PersonItemView;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The member picker's address book (AddGroupMemberActivity) in choice mode: a tapped person is
 * selected and the confirm button returns the selection; in its 自建通讯录 a checked department is
 * returned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PickContactsTest {

    @Test
    public void picksPersonAndReturnsSelection() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        FriendRequestTest.befriend(app, "lisi", "1002", "zhangsan", "1001");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ContactsTestSupport.fetchFriends(app);

        // the extras SelPersonActivity's 单位通讯录 row gives
        Intent intent = new Intent(app, AddGroupMemberActivity.class)
                .putParcelableArrayListExtra("selectedItems", new ArrayList<ContactPersonInfo>())
                .putParcelableArrayListExtra("selectedDeptItems", new ArrayList<ContactsDepartmentInfo>())
                .putExtra(CommonConstants.EXTRA_CONTACTS_TYPE, CommonConstants.CONTACTS_TYPE_UNIT)
                .putExtra("onlyChoicePerson", false);
        // The empty preselection lists mean the count and the result below come only from the tap
        // in this test.
        AddGroupMemberActivity activity = Robolectric.buildActivity(AddGroupMemberActivity.class, intent).setup().get();
        // Waits for the person row, because the address book fills asynchronously.
        AccountTestSupport.settle(() -> row(activity) != null);
        PersonItemView row = row(activity);
        ContactsPersonList list = (ContactsPersonList) activity.findViewById(R.id.listView);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        android.widget.Button confirm = (android.widget.Button) activity.findViewById(R.id.btnRight);
        // The label counts the selection: one tapped person gives 确定(1).
        assertEquals("确定(1)", confirm.getText().toString());

        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ContactPersonInfo> picked = shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra("selectedItems");
        assertEquals(1, picked.size());
        // The returned person is the one tapped, identified by uid 1002.
        assertEquals("1002", picked.get(0).getUid());
    }

    @Test
    public void picksDepartmentOfCustomBook() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        BuildDeptActivity build = Robolectric.buildActivity(BuildDeptActivity.class).setup().get();
        ((android.widget.EditText) build.findViewById(R.id.editName)).setText("读书会");
        // Saving the name creates the custom department. Waiting until the builder finishes
        // ensures it exists before the picker lists it.
        build.findViewById(R.id.btnRight).performClick();
        AccountTestSupport.settle(build::isFinishing);

        Intent intent = new Intent(app, AddGroupMemberActivity.class)
                .putParcelableArrayListExtra("selectedItems", new ArrayList<ContactPersonInfo>())
                .putParcelableArrayListExtra("selectedDeptItems", new ArrayList<ContactsDepartmentInfo>())
                .putExtra(CommonConstants.EXTRA_CONTACTS_TYPE, CommonConstants.CONTACTS_TYPE_CUSTOM)
                .putExtra("onlyChoicePerson", false);
        AddGroupMemberActivity picker = Robolectric.buildActivity(AddGroupMemberActivity.class, intent).setup().get();
        // Tapping the custom book row starts another screen instead of listing departments here,
        // so that screen is built from the intent it started.
        dept(picker, "自建通讯录").performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        com.elnoren.core.FragmentContainerActivity book = Robolectric.buildActivity(
                com.elnoren.core.FragmentContainerActivity.class, next).setup().get();
        AccountTestSupport.settle(() -> dept(book, "读书会") != null);
        // The row's left area is the part that checks the department; it is not a tap that opens
        // it.
        dept(book, "读书会").leftArea.performClick();
        book.findViewById(R.id.btnRight).performClick();

        // The result is read from the book screen itself, which returns the checked department.
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        ArrayList<ContactsDepartmentInfo> picked = shadowOf(book).getResultIntent()
                .getParcelableArrayListExtra("selectedDeptItems");
        assertEquals("读书会", picked.get(0).getName());
    }

    /**
     * Searches the whole window for the first DeptItemView whose department has this name,
     * skipping rows without department info. It returns null when none is shown yet.
     */
    private static com.elnoren.mobile.contacts.widget.DeptItemView dept(Activity activity, String name) {
        return ContactsTestSupport.find(activity.getWindow().getDecorView(),
                com.elnoren.mobile.contacts.widget.DeptItemView.class,
                v -> v.getDepartmentInfo() != null && name.equals(v.getDepartmentInfo().getName()));
    }

    /**
     * Same search for the person row, matched by the person's name.
     */
    private static PersonItemView row(Activity activity) {
        return ContactsTestSupport.find(activity.getWindow().getDecorView(), PersonItemView.class,
                v -> v.getPersonInfo() != null && "李四".equals(v.getPersonInfo().getName()));
    }
}
