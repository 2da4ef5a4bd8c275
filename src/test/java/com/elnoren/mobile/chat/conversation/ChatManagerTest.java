package com.elnoren.mobile.chat.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.main.ui.Logo;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Comparator;

/**
 * The chat service logs the signed-in user in to the IM service with the IM account the
 * sign-in kept, and receives what was sent to the user meanwhile; a message whose fetch a sign-out
 * cut off, or that the user took in and did not read, is still unread at the next sign-in; the
 * notification of each chat opens that chat.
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
        for (boolean signedOut = false; !signedOut; Thread.sleep(10)) {
            synchronized (im) {
                if (poll.getState() == Thread.State.TIMED_WAITING) {
                    writeToZhangsan("1002", "明早八点集合");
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
        AccountTestSupport.settle(() -> unread(main, "李四") != null);
        assertEquals("1", unread(main, "李四"));
    }

    /**
     * lisi's and wangwu's messages come through zhangsan's poll; he reads wangwu's, and signs out
     * (home tab: his photo, his row, 退出登录) and in again: 李四's row still shows 1 unread, 王五's none.
     */
    @Test
    public void unreadMessageIsStillUnreadAfterASignOut() throws Exception {
        Application app = AccountTestSupport.freshApp();
        signOutOtherSandboxes();
        MainTabActivity main = ChatTestSupport.messagesTab(app);
        writeToZhangsan("1002", "明早八点集合");
        writeToZhangsan("1003", "收到请回复");
        AccountTestSupport.settle(() -> "1".equals(unread(main, "李四")) && "1".equals(unread(main, "王五")));
        assertEquals("1", unread(main, "李四"));
        ChatTestSupport.openRow(main, "王五", ChattingActivity.class).finish();

        AccountTestSupport.tap(main.findViewById(R.id.rbTabHome));
        AccountTestSupport.tap(main.findViewById(R.id.rl_photo));
        FragmentContainerActivity center = ChatTestSupport.next(main, FragmentContainerActivity.class);
        AccountTestSupport.tap(center.findViewById(R.id.rlUser));
        PersonProfileActivity profile = ChatTestSupport.next(center, PersonProfileActivity.class);
        ChatTestSupport.tapItem(() -> profile.findViewById(R.id.btnLogout));
        AccountTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AccountTestSupport.settle(() -> !EMChatManager.getInstance().isConnected());
        assertFalse(EMChatManager.getInstance().isConnected());
        AccountTestSupport.offEventBus(); // restartApp closed the screens (FLAG_ACTIVITY_CLEAR_TASK)

        MainTabActivity again = ChatTestSupport.messagesTab(app, "zhangsan", "1001");
        AccountTestSupport.settle(() -> unread(again, "李四") != null && unread(again, "王五") != null);
        assertEquals("1", unread(again, "李四"));
        assertEquals("", unread(again, "王五"));
    }

    /**
     * lisi and wangwu write to zhangsan: each chat gets its notification, and a tap on 李四's opens
     * the chat with lisi.
     */
    @Test
    public void notificationOfEachChatOpensThatChat() throws Exception {
        Application app = AccountTestSupport.freshApp();
        signOutOtherSandboxes();
        ChatTestSupport.messagesTab(app);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        writeToZhangsan("1002", "明早八点集合");
        AccountTestSupport.settle(() -> notifications.getNotification("1002".hashCode()) != null);
        writeToZhangsan("1003", "收到请回复");
        AccountTestSupport.settle(() -> notifications.getNotification("1003".hashCode()) != null);

        Intent tapped = shadowOf(notifications.getNotification("1002".hashCode()).contentIntent).getSavedIntent();
        Logo logo = Robolectric.buildActivity(Logo.class, tapped).setup().get();
        AccountTestSupport.settle(logo::isFinishing);
        Intent chat = shadowOf(logo).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("imUsername"));
    }

    /** The unread count on the row titled name under 消息: null while no such row is shown, "" while it shows none. */
    private static String unread(MainTabActivity main, String name) {
        View row = ChatTestSupport.withText(ChatTestSupport.messageList(main).getView(), name);
        if (row == null || !row.isShown()) {
            return null;
        }
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        TextView count = (TextView) row.findViewById(R.id.tv_unread_count);
        return count.isShown() ? count.getText().toString() : "";
    }

    /** The IM user from writes to zhangsan (1001) at the IM server, as his own app sends. */
    private static void writeToZhangsan(String from, String text) throws Exception {
        String msg = "{\"msgId\":\"" + from + "-" + System.nanoTime() + "\",\"type\":\"TXT\",\"chatType\":\"Chat\","
                + "\"from\":\"" + from + "\",\"to\":\"1001\",\"msgTime\":" + System.currentTimeMillis()
                + ",\"body\":{\"type\":\"txt\",\"msg\":\"" + text + "\"}}";
        new URL("http://im.example/im/send?user=" + from + "&to=1001&chatType=Chat&msg="
                + URLEncoder.encode(msg, "UTF-8")).openStream().close();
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
