package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * C12, K20, K21: the messages tab's "+" 发起群聊 opens the person picker with its rows; 我的好友
 * picks lisi and wangwu, 完成 makes the group chat with them on the IM server and opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupChatTest {

    @Test
    public void pickedFriendsMakeAGroupChat() throws Exception {
        Application app = AccountTestSupport.freshApp();
        MainTabActivity main = ChatTestSupport.messagesTab(app);
        ChattingActivity chat = ChatTestSupport.makeGroup(app, main);
        EMGroup group = EMGroupManager.getInstance().getGroupFromServer(chat.chatId);
        assertTrue(group.getMembers().contains("1002") && group.getMembers().contains("1003"));
        assertEquals("1001", group.getOwner());
    }
}
