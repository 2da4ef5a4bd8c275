/*
 * Sends a red packet from a group chat as far as the payment screen, then checks that an unpaid
 * result adds nothing to the chat. The conversation's message count is taken before any tap and
 * compared at the end. Any packet message that reached the conversation would make the two counts
 * differ.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.payment.ui.PayActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In a group chat, "+" then 红包: two packets of 1.00 make an order that goes to payment, whose
 * stand-in answers unpaid; no packet reaches the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class RedPacketTest {

    @Test
    public void redPacketStopsAtUnpaidPayment() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ChattingActivity chat = ChatTestSupport.makeGroup(app, ChatTestSupport.messagesTab(app));
        int before = EMChatManager.getInstance().getConversation(chat.chatId).getAllMsgCount();
        ChatTestSupport.tap(chat.findViewById(R.id.btn_more));
        // tapItem is given a supplier rather than a view, so the 红包 item is looked up inside
        // tapItem after the more panel has opened.
        ChatTestSupport.tapItem(() -> ChatTestSupport.withText(chat.getWindow().getDecorView(), "红包"));

        FragmentContainerActivity packet = ChatTestSupport.next(chat, FragmentContainerActivity.class);
        assertTrue(packet.getFragment() instanceof RedPacketFragment);
        // Typing waits until the fragment's config is set, so the send does not act on a fragment
        // that has not finished loading.
        AccountTestSupport.settle(() -> ((RedPacketFragment) packet.getFragment()).config != null);
        ((EditText) packet.findViewById(R.id.etCount)).setText("2");
        ((EditText) packet.findViewById(R.id.etAmount)).setText("2");
        ChatTestSupport.tap(packet.findViewById(R.id.btnSend));
        // peekNextStartedActivity looks at the intent without consuming it, so next below can
        // still take the payment intent.
        AccountTestSupport.settle(() -> shadowOf(packet).peekNextStartedActivity() != null);

        PayActivity pay = ChatTestSupport.next(packet, PayActivity.class);
        ChatTestSupport.tapText(pay.getWindow().getDecorView(), "确认支付");
        // RESULT_CANCELED after 确认支付 is the unpaid answer the rest of the test relies on.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        ChatTestSupport.back(packet, pay);
        // The packet screen stays open after the cancelled payment instead of finishing.
        assertTrue(!packet.isFinishing());
        assertEquals(before, EMChatManager.getInstance().getConversation(chat.chatId).getAllMsgCount());
    }
}
