package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.conversation.LiveStatusManager;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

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
        AttChatCourse live = new AttChatCourse();
        live.setType(4);
        live.setTitle("光学直播");
        HashMap<String, Object> params = new HashMap<>();
        params.put("streamName", "stream_c15");
        params.put("puid", "1002");
        live.setDescription(params);
        Attachment card = new Attachment();
        card.setAttachmentType(15);
        card.setAtt_chat_course(live);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("[直播]"));
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setReceipt("chat3001");
        message.setAttribute("attachment", new Gson().toJson(card));
        EMChatManager.getInstance().sendMessage(message);
        LiveStatusManager.getInstance(app).updateStreamStatus("stream_c15", 1);
        AccountTestSupport.settle(() -> String.valueOf(HttpUtils.getString(ApiUrls.getLiveStatusUrl("stream_c15"))).contains("\"1\""));

        MainTabActivity main = ChatTestSupport.messagesTab(app);
        CourseChatActivity chat = ChatTestSupport.openRow(main, "物理1班", CourseChatActivity.class);
        AccountTestSupport.settle(() -> chat.headerWidget.contentView.isShown());
        assertEquals("正在直播：光学直播", chat.headerWidget.tipView.getText().toString());
        ChatTestSupport.tap(chat.headerWidget.contentView);
        assertTrue(chat.findViewById(R.id.player_window).getVisibility() == View.VISIBLE);
    }
}
