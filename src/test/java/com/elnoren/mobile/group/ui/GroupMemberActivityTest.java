/*
 * Robolectric tests for the group member screen, run against the server through HttpUtils. open()
 * fetches a real group and starts GroupMemberActivity the way the group details do, keeping its
 * fragment in a field. member() then finds a uid among the fragment's adapter items, both to wait
 * on settle and to assert. Each test signs in and builds its own group first, so open() must
 * follow signIn and newGroup.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.group.GroupTestSupport;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The member screen (GroupMemberActivity, "groupInfo"
 * and "intent_from" in "args", as the group details open it) lists the members; the manager
 * removes one after the confirmation; a group of more than a page (40) lists its later members
 * once the list is scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupMemberActivityTest {

    /**
     * Set by open() and read by member(), so member() can only be used after open().
     */
    private GroupMemberFragment fragment;

    /**
     * Returns the adapter position of the member with this uid, or -1 when none is listed; items
     * that are not GroupMember are skipped.
     */
    private int member(String uid) {
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            Object item = fragment.adapter.getItem(i);
            if (item instanceof GroupMember && uid.equals(((GroupMember) item).getUid())) {
                return i;
            }
        }
        return -1;
    }

    /** The member screen of the group as the group details open it, with "intent_from" from. */
    private void open(Application app, String groupId, int from) {
        // The group comes from the server as user 1001, so the screen gets the same data the group
        // details would pass.
        Group group = JsonHelper.getInstance().toTData(
                HttpUtils.get(ApiUrls.getCircleWithBbsid(groupId, "", "1001", 256)), Group.class).getData();
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        args.putInt("intent_from", from);
        Intent intent = new Intent(app, GroupMemberActivity.class);
        intent.putExtra("args", args);
        GroupMemberActivity activity = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        // The activity hosts its fragment in the content view, which is why it is looked up by
        // android.R.id.content.
        fragment = (GroupMemberFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void managerRemovesAMember() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        String groupId = GroupTestSupport.newGroup(app, "成员小组", "1002,1003");
        open(app, groupId, GroupMemberFragment.FROM_MANAGE_MEMBER);
        GroupTestSupport.settle(() -> member("1002") >= 0 && member("1003") >= 0);

        // member() counts adapter items only, so the list's header rows are added to get the row's
        // position in the ListView.
        View row = GroupTestSupport.row(fragment.listView, member("1002") + fragment.listView.getHeaderViewsCount());
        GroupTestSupport.tap(row.findViewById(R.id.btnRight2));
        // Removal waits for the confirmation dialog; without tapping 确定 nothing is sent.
        GroupTestSupport.clickInDialog("确定");
        GroupTestSupport.settle(() -> member("1002") < 0);
        assertEquals(-1, member("1002"));
        // The uid is matched with its quotes so that, for example, "10021" would not count as
        // 1002.
        assertFalse(HttpUtils.get(ApiUrls.getCircleMems(groupId, "", "1001", 0, 1, 50)).contains("\"1002\""));
    }

    @Test
    public void scrolledToTheEndListsTheNextPage() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        // Builds "3001,3002,…,3044", 44 members, more than the 40 that fit on one page.
        StringBuilder uids = new StringBuilder("3001");
        for (int uid = 3002; uid <= 3044; uid++) {
            uids.append(',').append(uid);
        }
        String groupId = GroupTestSupport.newGroup(app, "大小组", uids.toString());
        open(app, groupId, GroupMemberFragment.FROM_VIEW_MEMBERS);
        // 3039 is on the first page, and 3044 only appears after the next page loads.
        GroupTestSupport.settle(() -> member("3039") >= 0);

        // The returned row is not used; asking for the row near the end of the list is what
        // reaches its end and makes the fragment load more.
        GroupTestSupport.row(fragment.listView, member("3039") + fragment.listView.getHeaderViewsCount());
        GroupTestSupport.settle(() -> member("3044") >= 0);
        assertTrue(member("3044") >= 0);
    }
}
