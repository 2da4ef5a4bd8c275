/*
 * Each test resets the app, logs in as zhangsan with IM id 1001, builds ChattingActivity straight
 * from an intent, and waits on send status or view state before asserting. A sent text is checked
 * in the local conversation and, after switching the IM session to the partner, in the partner's
 * copy. The menu test finds its buttons by text in the latest popup's view tree. The banner test
 * reads the private listeners set of PageCache by reflection after destroying the activity. The
 * draft test runs three activities on one intent to see the draft restored, cleared on send, and
 * not restored again.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.live.PageCache;
import com.elnoren.mobile.login.AccountTestSupport;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;


/**
 * The chat screen: text typed and sent reaches the partner through the IM service, an empty
 * input is refused, and a draft comes back until it is sent; a sent text is copied and revoked
 * from its menu; a lesson running in the group shows in the banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ChattingActivityTest {

    @Test
    public void typedTextIsSentToThePartner() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        ChattingActivity activity = Robolectric.buildActivity(ChattingActivity.class,
                new Intent(app, ChattingActivity.class).putExtra("imUsername", "1002")).setup().get();
        AccountTestSupport.settle(() -> activity.footerFragment.getView() != null);

        EditText input = (EditText) activity.findViewById(R.id.et_input);
        int before = EMChatManager.getInstance().getConversation("1002").getAllMsgCount();
        // Input of only spaces must leave the message count unchanged, so whitespace is refused
        // like empty input.
        input.setText("   ");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(before, EMChatManager.getInstance().getConversation("1002").getAllMsgCount());

        input.setText("明天见");
        activity.findViewById(R.id.btn_send).performClick();
        // The message is captured as the conversation's last message right after the click. Its
        // status is waited on until SUCCESS before the body is read.
        EMMessage sent = EMChatManager.getInstance().getConversation("1002").getLastMessage();
        AccountTestSupport.settle(() -> sent.status == EMMessage.Status.SUCCESS);
        assertEquals("明天见", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        // A successful send must also clear the input.
        assertEquals("", input.getText().toString());

        // Switching the session to 1002 reads the receiver's conversation with 1001, which must
        // hold the same text.
        ChatTestSupport.imLogin("1002");
        assertEquals("明天见", ((TextMessageBody) EMChatManager.getInstance().getConversation("1001")
                .getLastMessage().getBody()).getMessage());
    }

    @Test
    public void sentTextIsCopiedAndRevokedFromItsMenu() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        ChattingActivity activity = Robolectric.buildActivity(ChattingActivity.class,
                new Intent(app, ChattingActivity.class).putExtra("imUsername", "1003")).setup().get();
        AccountTestSupport.settle(() -> activity.footerFragment.getView() != null);
        EditText input = (EditText) activity.findViewById(R.id.et_input);
        input.setText("下午三点开会");
        activity.findViewById(R.id.btn_send).performClick();
        EMConversation conversation = EMChatManager.getInstance().getConversation("1003");
        EMMessage sent = conversation.getLastMessage();
        AccountTestSupport.settle(() -> sent.status == EMMessage.Status.SUCCESS);

        // showMessageMenu is called directly with the input as anchor and null as its last
        // argument. The popup is the application's latest shown one.
        activity.showMessageMenu(input, sent, null);
        buttonOf(shadowOf(app).getLatestPopupWindow().getContentView(), "复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // 复制 must put the message text on the system clipboard.
        assertEquals("下午三点开会", clipboard.getText().toString());

        activity.showMessageMenu(input, sent, null);
        buttonOf(shadowOf(app).getLatestPopupWindow().getContentView(), "撤回").performClick();
        // 撤回 must remove the message object from the local conversation, which the condition
        // checks.
        AccountTestSupport.settle(() -> !conversation.getAllMessages().contains(sent));
        assertFalse(conversation.getAllMessages().contains(sent));
    }

    @Test
    public void runningLessonOfTheGroupShowsInTheBanner() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        EMGroup group = EMGroupManager.getInstance().createPublicGroup("直播小组", "", new String[]{"1002"}, false, 200);
        // The lesson is started for the new group's id before the chat opens, so the banner has to
        // come from live state that already exists.
        ChatTestSupport.startLesson(app, group.getGroupId(), "光学直播", "stream_c9");

        ActivityController<ChattingActivity> chat = Robolectric.buildActivity(ChattingActivity.class,
                new Intent(app, ChattingActivity.class).putExtra("imGroupName", group.getGroupId())).setup();
        ChattingActivity activity = chat.get();
        AccountTestSupport.settle(() -> activity.headerWidget.contentView.getVisibility() == View.VISIBLE);
        // The tip reads the prefix 正在直播： followed by the lesson title.
        assertEquals("正在直播：光学直播", activity.headerWidget.tipView.getText().toString());

        // closed, the chat's live manager no longer listens to the shared live cache
        chat.pause().stop().destroy();
        // The set is private, so it is read by reflection from the PageCache singleton. If the
        // field is renamed, getDeclaredField throws NoSuchFieldException.
        Field listeners = PageCache.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((Set<?>) listeners.get(PageCache.getInstance())).contains(activity.sessionHelper));
    }

    /** A draft left in the input is there when the chat opens again, and gone once it is sent. */
    @Test
    public void aDraftComesBackUntilItIsSent() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        // One intent is reused for all three activities, so each opens the same chat with 1002.
        Intent intent = new Intent(app, ChattingActivity.class).putExtra("imUsername", "1002");
        ActivityController<ChattingActivity> first = Robolectric.buildActivity(ChattingActivity.class, intent).setup();
        AccountTestSupport.settle(() -> first.get().footerFragment.getView() != null);
        ((EditText) first.get().findViewById(R.id.et_input)).setText("周五交报告");
        // The draft is typed and the activity destroyed without sending. The second activity must
        // show it again.
        first.pause().stop().destroy();

        ActivityController<ChattingActivity> second = Robolectric.buildActivity(ChattingActivity.class, intent).setup();
        EditText input = (EditText) second.get().findViewById(R.id.et_input);
        // The condition waits for any text to appear in the input before its value is compared.
        AccountTestSupport.settle(() -> input.getText().length() > 0);
        assertEquals("周五交报告", input.getText().toString());
        ChatTestSupport.tap(second.get().findViewById(R.id.btn_send));
        // Sending the restored draft must clear the input.
        assertEquals("", input.getText().toString());
        second.pause().stop().destroy();

        ChattingActivity third = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        AccountTestSupport.settle(() -> third.footerFragment.getView() != null);
        // Idling the main looper for one second lets work posted within that time run. A late
        // restore of the draft would therefore fail the empty check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", ((EditText) third.findViewById(R.id.et_input)).getText().toString());
    }

    /**
     * Depth-first search for a Button whose text equals text, checking the view itself before its
     * children in order. It returns null when nothing matches, so a missing menu label ends in a
     * NullPointerException at the click.
     */
    private static Button buttonOf(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = buttonOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
