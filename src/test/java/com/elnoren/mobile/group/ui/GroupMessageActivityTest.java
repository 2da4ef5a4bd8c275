package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.GroupMessage;
import com.elnoren.mobile.group.GroupTestSupport;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * G28: the group-messages entry of the message list opens GroupMessageActivity; the manager
 * sees a pending join request there and agrees, and the applicant becomes a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupMessageActivityTest {

    @Test
    public void managerAgreesToAJoinRequest() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        final String groupId = GroupTestSupport.newGroup(app, "审核小组", "");
        HttpUtils.get(ApiUrls.updateCircleCheck("1001", groupId, 1));
        GroupTestSupport.signIn("1003", "王五");
        HttpUtils.get(ApiUrls.joinCircle("1003", groupId));

        GroupTestSupport.signIn("1001", "张三");
        GroupMessageActivity activity = Robolectric.buildActivity(GroupMessageActivity.class,
                new Intent(app, GroupMessageActivity.class)).setup().get();
        final GroupRequestFragment fragment = (GroupRequestFragment) activity.getSupportFragmentManager().getFragments().get(0);
        GroupTestSupport.settle(() -> request(fragment, groupId) != null);
        GroupMessage request = request(fragment, groupId);
        assertEquals(0, request.getIsCheck());

        int position = 0;
        while (fragment.adapter.getItem(position) != request) {
            position++;
        }
        ListView list = (ListView) activity.findViewById(R.id.lvMessage);
        View row = GroupTestSupport.row(list, position + list.getHeaderViewsCount());
        GroupTestSupport.click(row, "同意");
        final GroupMessage decided = request;
        GroupTestSupport.settle(() -> decided.getIsCheck() == 1);
        assertEquals(1, request.getIsCheck());
        assertTrue(HttpUtils.get(ApiUrls.getCircleMems(groupId, "", "1001", 0, 1, 50)).contains("\"1003\""));
    }

    private static GroupMessage request(GroupRequestFragment fragment, String groupId) {
        for (int i = 0; fragment.adapter != null && i < fragment.adapter.getCount(); i++) {
            GroupMessage m = fragment.adapter.getItem(i);
            if (m.getPersonId() == 1003 && groupId.equals(String.valueOf(m.getCircleId()))) {
                return m;
            }
        }
        return null;
    }
}
