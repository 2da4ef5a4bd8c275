/*
 * Checks a group's member list two ways. Opened directly for group "1", it fetches the members,
 * and tapping one starts the profile screen with that member's uid. Reached from the receiver
 * picker by long-pressing a group, the same page works in selection mode. Its confirm result is
 * fed back to the picker, which then finishes with the chosen members under "selectedItems". Each
 * path waits for the member row before clicking, because the list fills asynchronously.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.notify.ui.ReceiverSelectorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * A group's member list fetches the members from the server; a tapped member opens their
 * profile. Picking people from joined groups (SelPersonActivity's "加入的小组") reaches it by a long
 * press on a group, and the members picked there come back as the picker's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupMemberFragmentTest {

    @Test
    public void listsMembersAndOpensOne() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");

        // the seeded group 示例小组 (id 1), zhangsan's with lisi as member
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, GroupMemberFragment.class.getName())
                .putExtra("groupId", "1");
        // Hosts GroupMemberFragment in the generic container, keyed by the fragment's class name
        // and the group id extra.
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        View root = activity.getWindow().getDecorView();
        // The members come from the server, so the row exists only after the fetch is handled.
        AccountTestSupport.settle(() -> ContactsTestSupport.text(root, "李四") != null);
        View row = ContactsTestSupport.text(root, "李四");
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Clicking through position and id mirrors how a ListView dispatches a tap to its item
        // click listener.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));

        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginInfoActivity.class.getName(), profile.getComponent().getClassName());
        // 1002 is the member's uid, so the profile opens for the member tapped rather than for the
        // signed-in user.
        assertEquals("1002", profile.getStringExtra("uid"));
    }

    @Test
    public void picksMembersFromTheGroupPicker() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");

        Intent pickerIntent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, ReceiverSelectorFragment.class.getName());
        FragmentContainerActivity picker = Robolectric.buildActivity(FragmentContainerActivity.class, pickerIntent)
                .setup().get();
        View pickerRoot = picker.getWindow().getDecorView();
        AccountTestSupport.settle(() -> ContactsTestSupport.text(pickerRoot, "示例小组") != null);
        View groupRow = ContactsTestSupport.text(pickerRoot, "示例小组");
        ListView groupList = (ListView) picker.findViewById(R.id.listView);
        int groupPosition = groupList.getPositionForView(groupRow);
        // Calls the list's long-click listener directly with the row's position and an id of 0.
        // That long press is what opens the group's members for picking.
        groupList.getOnItemLongClickListener().onItemLongClick(groupList, groupRow, groupPosition, 0);

        Intent membersIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(GroupMemberFragment.class.getName(),
                membersIntent.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        assertEquals("1", membersIntent.getStringExtra("groupId"));
        // Builds from a copy of the intent, because membersIntent itself is still needed below as
        // the request that the result answers.
        FragmentContainerActivity members = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent(membersIntent)).setup().get();
        View root = members.getWindow().getDecorView();
        AccountTestSupport.settle(() -> ContactsTestSupport.text(root, "李四") != null);
        View row = ContactsTestSupport.text(root, "李四");
        ListView list = (ListView) members.findViewById(R.id.listView);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        members.findViewById(R.id.btnRight).performClick();
        // Asserted without waiting, so confirming the selection finishes the page at once.
        assertTrue(members.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());

        // Delivers the members page's result to the picker as if the started screen had returned.
        // The picker matches it by the same intent and then finishes with the selection passed on.
        shadowOf(picker).receiveResult(membersIntent, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        assertTrue(picker.isFinishing());
        ArrayList<ContactPersonInfo> picked = shadowOf(picker).getResultIntent()
                .getParcelableArrayListExtra("selectedItems");
        // Exactly one member was tapped, so exactly one person, uid 1002, comes back.
        assertEquals(1, picked.size());
        assertEquals("1002", picked.get(0).getUid());
    }
}
