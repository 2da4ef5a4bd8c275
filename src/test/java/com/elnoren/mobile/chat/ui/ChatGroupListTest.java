package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.login.AccountTestSupport;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * C13: "我加入的群聊" lists the group chats the user is in, leaves out the chats of the user's
 * classes (course groups), and a row opens the group chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ChatGroupListTest {

    @Test
    public void listsMyGroupsButNotCourseChats() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        EMGroup group = EMGroupManager.getInstance().createPublicGroup("羽毛球群", "", new String[]{"1003"}, false, 200);
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class,
                FragmentContainerActivity.wrap(new Intent(app, ChatGroupListFragment.class))).setup().get();
        final ChatGroupListFragment[] list = new ChatGroupListFragment[1];
        AccountTestSupport.settle(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                list[0] = f instanceof ChatGroupListFragment ? (ChatGroupListFragment) f : list[0];
            }
            return list[0] != null && rowOf(list[0], group.getGroupId()) >= 0;
        });

        assertEquals(-1, rowOf(list[0], "chat3001"));
        int position = rowOf(list[0], group.getGroupId()) + list[0].listView.getHeaderViewsCount();
        list[0].listView.performItemClick(null, position, position);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(group.getGroupId(), opened.getStringExtra("imGroupName"));
    }

    private static int rowOf(ChatGroupListFragment fragment, String id) {
        for (int i = 0; fragment.conversations != null && i < fragment.conversations.size(); i++) {
            ConversationInfo info = fragment.conversations.get(i);
            if (id.equals(info.getId())) {
                return i;
            }
        }
        return -1;
    }
}
