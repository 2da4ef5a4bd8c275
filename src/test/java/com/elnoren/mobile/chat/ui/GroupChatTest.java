package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.widget.ChatRecordItemView;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * C12, K14, K20, K21: the messages tab's "+" 发起群聊 opens the person picker with its rows; 单位通讯录
 * (or 我的好友) picks lisi and wangwu, 确定 makes the group chat with them on the IM server and opens it. C5:
 * in that group, a long press on lisi's picture puts "@李四 " into the input, and the sent text
 * reaches lisi with the mention.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupChatTest {

    @Test
    public void peoplePickedInTheAddressBookMakeAGroupChat() throws Exception {
        Application app = AccountTestSupport.freshApp();
        MainTabActivity main = ChatTestSupport.messagesTab(app);
        ChattingActivity chat = ChatTestSupport.makeGroupFrom("单位通讯录", app, main, "李四", "王五");
        EMGroup group = EMGroupManager.getInstance().getGroupFromServer(chat.chatId);
        assertTrue(group.getMembers().contains("1002") && group.getMembers().contains("1003"));
        assertEquals("1001", group.getOwner());
    }

    @Test
    public void mentionInTheGroupReachesTheMember() throws Exception {
        Application app = AccountTestSupport.freshApp();
        MainTabActivity main = ChatTestSupport.messagesTab(app);
        String groupId = ChatTestSupport.makeGroup(app, main).chatId;
        ChatTestSupport.imLogin("1002");
        ChatTestSupport.sendText(groupId, "大家好", true);
        ChatTestSupport.imLogin("1001");
        ChattingActivity chat = ChatTestSupport.openRow(main, "李四、王五", ChattingActivity.class);
        View decor = chat.getWindow().getDecorView();
        AccountTestSupport.settle(() -> ChatTestSupport.withText(decor, "大家好") != null
                && ChatTestSupport.withText(decor, "大家好").isShown());
        ChatRecordItemView row = ContactsTestSupport.find(decor, ChatRecordItemView.class,
                v -> ChatTestSupport.withText(v, "大家好") != null);
        assertTrue(row.iconView.isShown() && row.iconView.getWidth() > 0);
        row.iconView.performLongClick();

        EditText input = (EditText) chat.findViewById(R.id.et_input);
        assertEquals("@李四 ", input.getText().toString());
        input.append("下午开会");
        ChatTestSupport.tap(chat.findViewById(R.id.btn_send));
        EMMessage sent = EMChatManager.getInstance().getConversation(chat.chatId).getLastMessage();
        AccountTestSupport.settle(() -> sent.status == EMMessage.Status.SUCCESS);
        ChatTestSupport.imLogin("1002");
        EMMessage got = EMChatManager.getInstance().getConversation(chat.chatId).getLastMessage();
        assertEquals("@李四 下午开会", ((TextMessageBody) got.getBody()).getMessage());
        assertTrue(got.getStringAttribute("atToInfo", "").contains("\"uid\":\"1002\""));
    }
}
