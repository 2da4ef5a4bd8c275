package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.widget.LiveCourseView;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


/**
 * The teacher lisi runs a live lesson in the chat of 物理1班; zhangsan, a student of the
 * class, opens the class chat from the messages tab, its banner tells of the lesson, and a tap on it
 * plays the lesson in the chat, naming its host. lisi, opening the class chat from his messages tab,
 * finds 直播 in the chat's "+" panel, which opens the live tool for the class; a tap on his lesson's card
 * pushes it, and 关闭, 结束直播 ends it: zhangsan's class chat then has no banner and the card reads 回看直播.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class CourseChatActivityTest {

    @Test
    public void runningLessonShowsAndPlaysFromTheClassChat() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ChatTestSupport.imLogin("1002");
        ChatTestSupport.startLesson(app, "chat3001", "光学直播", "stream_c15");

        MainTabActivity main = ChatTestSupport.messagesTab(app);
        CourseChatActivity chat = ChatTestSupport.openRow(main, "物理1班", CourseChatActivity.class);
        AccountTestSupport.settle(() -> chat.headerWidget.contentView.isShown());
        assertEquals("正在直播：光学直播", chat.headerWidget.tipView.getText().toString());
        ChatTestSupport.tap(chat.headerWidget.contentView);
        View player = chat.findViewById(R.id.player_window);
        AccountTestSupport.settle(() -> player.isShown() && player.getHeight() > 0);
        assertTrue(player.isShown() && player.getWidth() > 0 && player.getHeight() > 0);
        assertEquals("李四", ((TextView) player.findViewById(R.id.live_anchor_name)).getText().toString());
    }

    /** The main tabs on 消息, its list shown. */
    private static MainTabActivity messages(Application app) throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class)).setup().get();
        ChatTestSupport.tap(main.findViewById(R.id.rbTabMessage));
        AccountTestSupport.settle(() -> ChatTestSupport.messageList(main) != null
                && ChatTestSupport.messageList(main).getView() != null);
        return main;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // windows report themselves shown, which the live card's status needs
    public void teacherEndsTheLessonAndTheStudentSeesItEnded() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        ChatTestSupport.imLogin("1002");
        ChatTestSupport.startLesson(app, "chat3001", "电学直播", "stream_c9end");
        MainTabActivity main = messages(app);
        CourseChatActivity chat = ChatTestSupport.openRow(main, "物理1班", CourseChatActivity.class);
        View list = chat.findViewById(R.id.lv_chat_his);
        AccountTestSupport.settle(() -> card(list, "电学直播") != null);
        ChatTestSupport.tap(card(list, "电学直播").findViewById(R.id.vMainContent));
        View streamer = chat.findViewById(R.id.streamer_window);
        AccountTestSupport.settle(() -> streamer.isShown() && streamer.getHeight() > 0 && shown(streamer, "直播已开始") != null);

        ChatTestSupport.tap(streamer.findViewById(R.id.live_close));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AccountTestSupport.settle(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).getWidth() > 0);
        assertEquals("您确定要结束直播吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ChatTestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AccountTestSupport.settle(() -> HttpUtils.getString(ApiUrls.getLiveStatusUrl("stream_c9end")).contains("\"4\""));

        MainTabActivity student = ChatTestSupport.messagesTab(app);
        CourseChatActivity seen = ChatTestSupport.openRow(student, "物理1班", CourseChatActivity.class);
        View seenList = seen.findViewById(R.id.lv_chat_his);
        AccountTestSupport.settle(() -> card(seenList, "电学直播") != null && shown(card(seenList, "电学直播"), "回看直播") != null);
        assertTrue(shown(card(seenList, "电学直播"), "回看直播") != null);
        assertFalse(seen.headerWidget.contentView.isShown()
                && seen.headerWidget.tipView.getText().toString().contains("电学直播"));
    }

    @Test
    public void teacherFindsTheLiveToolInTheClassChat() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        ChatTestSupport.imLogin("1002");
        ChatTestSupport.sendText("chat3001", "上课了", true);
        MainTabActivity main = messages(app);
        CourseChatActivity chat = ChatTestSupport.openRow(main, "物理1班", CourseChatActivity.class);

        ChatTestSupport.tap(chat.findViewById(R.id.btn_more));
        AccountTestSupport.settle(() -> ChatPanelTest.tap(chat.footerFragment.getView(), R.string.attach_live));
        Intent tool = shadowOf(chat).getNextStartedActivity();
        assertEquals(ApiUrls.getLiveUrl(chat, 1), ((WebViewerParams) tool.getParcelableExtra("webViewerParams")).getUrl());
    }

    /** The live card in the chat list whose title is shown as title, or null. */
    private static View card(View list, String title) {
        View card = shown(list, title);
        while (card != null && !(card instanceof LiveCourseView)) {
            card = (View) card.getParent();
        }
        return card;
    }

    /** The shown view under root that reads text, or null. */
    private static View shown(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = shown(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
