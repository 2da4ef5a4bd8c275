package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * C5: text typed into a one-to-one chat and sent reaches the partner through the IM service, and
 * an empty input is refused.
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
        input.setText("   ");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(0, EMChatManager.getInstance().getConversation("1002").getAllMsgCount());

        input.setText("明天见");
        activity.findViewById(R.id.btn_send).performClick();
        EMMessage sent = EMChatManager.getInstance().getConversation("1002").getLastMessage();
        AccountTestSupport.settle(() -> sent.status == EMMessage.Status.SUCCESS);
        assertEquals("明天见", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        assertEquals("", input.getText().toString());

        ChatTestSupport.imLogin("1002");
        assertEquals("明天见", ((TextMessageBody) EMChatManager.getInstance().getConversation("1001")
                .getLastMessage().getBody()).getMessage());
    }
}
