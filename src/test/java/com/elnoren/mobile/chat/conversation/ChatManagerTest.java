package com.elnoren.mobile.chat.conversation;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * C21: the chat service logs the signed-in user in to the IM service with the IM account the
 * sign-in kept, and receives what was sent to the user meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ChatManagerTest {

    @Test
    public void logsInWithTheKeptAccountAndReceives() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ChatTestSupport.imLogin("1003");
        ChatTestSupport.sendText("1001", "收到请回复", false);
        EMChatManager.getInstance().logout(true);
        AccountTestSupport.loginAs(app, "zhangsan", "123456");

        ChatManager.getInstance(app).login2(null);
        AccountTestSupport.settle(() -> EMChatManager.getInstance().isConnected()
                && EMChatManager.getInstance().getConversation("1003").getLastMessage() != null);

        assertEquals("1001", AccountManager.getInstance(app).getImAccount().getUsername());
        assertEquals("1001", EMChatManager.getInstance().getCurrentUser());
        EMMessage received = EMChatManager.getInstance().getConversation("1003").getLastMessage();
        assertEquals("收到请回复", ((TextMessageBody) received.getBody()).getMessage());
    }
}
