package com.elnoren.mobile.chat.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Comparator;

/**
 * C21: the chat service logs the signed-in user in to the IM service with the IM account the
 * sign-in kept, and receives what was sent to the user meanwhile; a message whose fetch a sign-out
 * cut off is still unread at the next sign-in.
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

    /**
     * lisi writes while zhangsan's poll sleeps; the poll's next fetch, which holds the message,
     * waits for the IM manager, which zhangsan's sign-out (the SDK call the app's sign-out makes)
     * takes first, so its answer is dropped. Signed in again, zhangsan finds 李四's row under 消息
     * with 1 unread.
     */
    @Test
    public void messageOfADroppedAnswerIsUnreadAtTheNextSignIn() throws Exception {
        Application app = AccountTestSupport.freshApp();
        signOutOtherSandboxes();
        ChatTestSupport.imLogin("1001");
        EMChatManager im = EMChatManager.getInstance();
        Thread poll = Thread.getAllStackTraces().keySet().stream().filter(t -> "im-poll".equals(t.getName()))
                .max(Comparator.comparingLong(Thread::getId)).get();
        String msg = "{\"msgId\":\"dropped-1\",\"type\":\"TXT\",\"chatType\":\"Chat\",\"from\":\"1002\",\"to\":\"1001\","
                + "\"msgTime\":" + System.currentTimeMillis() + ",\"body\":{\"type\":\"txt\",\"msg\":\"明早八点集合\"}}";
        for (boolean signedOut = false; !signedOut; Thread.sleep(10)) {
            synchronized (im) {
                if (poll.getState() == Thread.State.TIMED_WAITING) {
                    new URL("http://im.example/im/send?user=1002&to=1001&chatType=Chat&msg="
                            + URLEncoder.encode(msg, "UTF-8")).openStream().close();
                    for (int i = 0; i < 300 && poll.getState() != Thread.State.BLOCKED; i++) {
                        Thread.sleep(10);
                    }
                    assertEquals(Thread.State.BLOCKED, poll.getState());
                    im.logout(true);
                    signedOut = true;
                }
            }
        }
        poll.join(10000);
        assertFalse(poll.isAlive());

        MainTabActivity main = ChatTestSupport.messagesTab(app);
        View list = ChatTestSupport.messageList(main).getView();
        AccountTestSupport.settle(() -> ChatTestSupport.withText(list, "李四") != null
                && ChatTestSupport.withText(list, "李四").isShown());
        View row = ChatTestSupport.withText(list, "李四");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        TextView unread = (TextView) row.findViewById(R.id.tv_unread_count);
        assertTrue(unread.isShown());
        assertEquals("1", unread.getText().toString());
    }

    /**
     * Robolectric's other sandboxes are apps of their own: the IM user each left signed in still
     * polls and would take in there the messages of the user signed in here. They sign out.
     */
    private static void signOutOtherSandboxes() throws ReflectiveOperationException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            ClassLoader loader = thread.getContextClassLoader();
            if ("im-poll".equals(thread.getName()) && loader != EMChatManager.class.getClassLoader()) {
                Object other = Class.forName(EMChatManager.class.getName(), true, loader)
                        .getMethod("getInstance").invoke(null);
                other.getClass().getMethod("logout", boolean.class).invoke(other, true);
            }
        }
    }
}
