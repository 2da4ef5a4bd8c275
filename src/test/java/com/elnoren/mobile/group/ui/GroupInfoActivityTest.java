/*
 * Covers the group profile screen and the group-creation paths that lead to it, all against the
 * server reached through ApiUrls. open starts GroupInfoActivity with a Group holding only an id
 * and waits until the profile fragment has a name. members reads the server's member list as text,
 * and shown searches the profile list's rows for a text. One test makes a department group and
 * follows the started intent into its profile. Another invites a picked contact through
 * CreateGroupSuccessActivity and GroupInviteActivity, and a third makes a group from a typed phone
 * number.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A group's profile (GroupInfoActivity, opened from the topic list's menu with "group" in
 * "args"): a department's group (its 成组 button, CreateNewGroupActivity with "deptId") made
 * with the department's people, whose profile lists them; inviting people from its add-member button through
 * CreateGroupSuccessActivity (from 1) and GroupInviteActivity; a new group (CreateNewGroupActivity
 * without "deptId") made at once from CreateGroupSuccessActivity by a phone number typed and 添加.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupInfoActivityTest {

    /**
     * Set by open, or directly by the department test; JUnit makes a new instance for each test
     * method, so these fields never carry over between tests.
     */
    private GroupInfoActivity activity;
    private GroupProfileFragment2 fragment;

    /**
     * The Group passed in has only an id, so the wait on a non-null name ends once the fragment's
     * group has been filled from the server, before the caller taps anything.
     */
    private void open(Application app, String groupId) throws InterruptedException {
        Group group = new Group();
        group.setId(groupId);
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        Intent intent = new Intent(app, GroupInfoActivity.class);
        intent.putExtra("args", args);
        activity = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        // The fragment must sit in android.R.id.content; otherwise this is null and the settle
        // condition throws NullPointerException.
        fragment = (GroupProfileFragment2) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        GroupTestSupport.settle(() -> fragment.group.getName() != null);
    }

    private String members(String groupId) {
        // Raw response text of the group's member list as seen by uid "1001"; callers search it
        // for a quoted uid such as "\"1003\"".
        return HttpUtils.get(ApiUrls.getCircleMems(groupId, "", "1001", 0, 1, 50));
    }

    /** The list's row (header, member or footer) showing text, or null. */
    private static View shown(ListView list, String text) {
        // Walks the adapter in order, building each row with a null convertView, and stops at the
        // first row whose views hold the text; an empty adapter or no match gives null.
        View found = null;
        for (int i = 0; found == null && i < list.getAdapter().getCount(); i++) {
            found = GroupTestSupport.findText(list.getAdapter().getView(i, null, list), text);
        }
        return found;
    }

    @Test
    public void departmentGroupShowsItsPeople() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        // as the address book's 成组 button on the department 示例大学 (张三 and 李四) opens it
        Intent toCreate = new Intent(app, CreateNewGroupActivity.class).putExtra("deptId", "unit100");
        CreateNewGroupActivity create = Robolectric.buildActivity(CreateNewGroupActivity.class, toCreate).setup().get();
        create.nameEdit.setText("资料小组");
        GroupTestSupport.tap(create.nextButton);
        GroupTestSupport.settle(create::isFinishing);
        // The create screen's next started intent must target the profile; the same intent is then
        // used unchanged to build GroupInfoActivity, so whatever extras create put in it reach the
        // profile.
        Intent toProfile = shadowOf(create).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), toProfile.getComponent().getClassName());
        activity = Robolectric.buildActivity(GroupInfoActivity.class, toProfile).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lvGroupProfile);
        // The wait is for a member row, not the header, so both asserts below run on a list that
        // has loaded its members.
        GroupTestSupport.settle(() -> shown(list, "李四") != null);

        assertNotNull(shown(list, "资料小组"));
        assertNotNull(shown(list, "李四"));
    }

    @Test
    public void managerInvitesPeople() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        String groupId = GroupTestSupport.newGroup(app, "邀请小组", "1002");
        open(app, groupId);

        GroupTestSupport.tap(activity.findViewById(R.id.add_new_group_member));
        Intent toInvite = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateGroupSuccessActivity.class.getName(), toInvite.getComponent().getClassName());
        // The add-member button must open the invite screen in mode "from" 1 inside the "args"
        // bundle.
        assertEquals(1, toInvite.getBundleExtra("args").getInt("from"));
        CreateGroupSuccessActivity invite = Robolectric.buildActivity(CreateGroupSuccessActivity.class, toInvite).setup().get();

        GroupTestSupport.tap(invite.findViewById(R.id.add_group_member));
        Intent toPicker = shadowOf(invite).getNextStartedActivity();
        assertEquals(AddGroupMemberActivity.class.getName(), toPicker.getComponent().getClassName());
        ContactPersonInfo wangwu = new ContactPersonInfo();
        wangwu.setUid("1003");
        ArrayList<ContactPersonInfo> picked = new ArrayList<>();
        picked.add(wangwu);
        // Delivers RESULT_OK with one picked contact, uid "1003", under "selectedItems", as if
        // AddGroupMemberActivity had returned; the invite screen must react by starting
        // GroupInviteActivity.
        shadowOf(invite).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedItems", picked));

        Intent toSend = shadowOf(invite).getNextStartedActivity();
        assertEquals(GroupInviteActivity.class.getName(), toSend.getComponent().getClassName());
        final GroupInviteActivity send = Robolectric.buildActivity(GroupInviteActivity.class, toSend).setup().get();
        // GroupInviteActivity is only set up and not touched, so it must send the invite and
        // finish by itself; then it must have set RESULT_OK, and uid 1003 must be among the
        // server's members.
        GroupTestSupport.settle(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertTrue(members(groupId).contains("\"1003\""));
    }

    @Test
    public void typedPhoneMakesTheNewGroup() throws Exception {
        GroupTestSupport.signIn("1001", "张三");
        // Built with no intent, so the create screen has no "deptId" and goes to the member screen
        // instead of straight to a profile.
        CreateNewGroupActivity create = Robolectric.buildActivity(CreateNewGroupActivity.class).setup().get();
        create.nameEdit.setText("电话小组");
        GroupTestSupport.tap(create.nextButton);
        // No wait precedes this read, so the member screen's intent must already have been started
        // during the tap.
        Intent toMembers = shadowOf(create).getNextStartedActivity();
        final CreateGroupSuccessActivity members = Robolectric.buildActivity(CreateGroupSuccessActivity.class, toMembers).setup().get();

        ((EditText) members.findViewById(R.id.phone_or_email)).setText("13800001234");
        GroupTestSupport.tap(members.findViewById(R.id.tv_add));
        GroupTestSupport.settle(members::isFinishing);
        assertTrue(members.isFinishing());
        // The toast text is compared exactly, so any change to its wording fails this test.
        assertEquals("200小组创建成功", ShadowToast.getTextOfLatestToast());
    }
}
