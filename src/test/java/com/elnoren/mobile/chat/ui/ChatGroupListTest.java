package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * C13: after making a group chat, the messages tab's 通讯录 row then "我加入的群聊" lists it, without
 * the chats of the user's classes (course groups), and its row opens the group chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ChatGroupListTest {

    @Test
    public void listsMyGroupsButNotCourseChats() throws Exception {
        Application app = AccountTestSupport.freshApp();
        MainTabActivity main = ChatTestSupport.messagesTab(app);
        String groupId = ChatTestSupport.makeGroup(app, main).chatId;
        ChatTestSupport.tapText(main.getWindow().getDecorView(), "通讯录");
        ChatTestSupport.tapText(main.getWindow().getDecorView(), "我加入的群聊");
        FragmentContainerActivity groups = ChatTestSupport.next(main, FragmentContainerActivity.class);
        ChatGroupListFragment list = (ChatGroupListFragment) groups.getFragment();
        View decor = groups.getWindow().getDecorView();
        AccountTestSupport.settle(() -> ChatTestSupport.withText(decor, "李四、王五") != null);

        for (ConversationInfo info : list.conversations) {
            assertEquals(false, info.getId().startsWith("chat300"));
        }
        ChatTestSupport.tapItem(ChatTestSupport.withText(decor, "李四、王五"));
        ChattingActivity chat = ChatTestSupport.next(groups, ChattingActivity.class);
        assertEquals(groupId, chat.chatId);
    }
}
