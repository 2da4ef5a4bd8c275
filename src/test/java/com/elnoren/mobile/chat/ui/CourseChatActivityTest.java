package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.webapp.WebViewerParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * C15 and C9: the teacher lisi runs a live lesson in the chat of 物理1班; zhangsan, a student of the
 * class, opens the class chat from the messages tab, its banner tells of the lesson, and a tap on it
 * plays the lesson in the chat, naming its host. lisi, opening the class chat from his messages tab,
 * finds 直播 in the chat's "+" panel, which opens the live tool for the class.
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

    @Test
    public void teacherFindsTheLiveToolInTheClassChat() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        ChatTestSupport.imLogin("1002");
        ChatTestSupport.sendText("chat3001", "上课了", true);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class)).setup().get();
        ChatTestSupport.tap(main.findViewById(R.id.rbTabMessage));
        AccountTestSupport.settle(() -> ChatTestSupport.messageList(main) != null
                && ChatTestSupport.messageList(main).getView() != null);
        CourseChatActivity chat = ChatTestSupport.openRow(main, "物理1班", CourseChatActivity.class);

        ChatTestSupport.tap(chat.findViewById(R.id.btn_more));
        AccountTestSupport.settle(() -> ChatPanelTest.tap(chat.footerFragment.getView(), R.string.attach_live));
        Intent tool = shadowOf(chat).getNextStartedActivity();
        assertEquals(ApiUrls.getLiveUrl(chat, 1), ((WebViewerParams) tool.getParcelableExtra("webViewerParams")).getUrl());
    }
}
