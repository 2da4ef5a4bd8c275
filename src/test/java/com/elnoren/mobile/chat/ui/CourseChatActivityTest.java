package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * C15: the teacher lisi runs a live lesson in the chat of 物理1班; zhangsan, a student of the class,
 * opens the class chat from the messages tab, its banner tells of the lesson, and a tap on it plays
 * the lesson in the chat.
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
        assertTrue(chat.findViewById(R.id.player_window).getVisibility() == View.VISIBLE);
    }
}
