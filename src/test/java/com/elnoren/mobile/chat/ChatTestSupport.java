package com.elnoren.mobile.chat;

import static org.junit.Assert.assertTrue;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper for the chat part: signs a user (uid, password 123456) in to the IM stand-in and
 * sends text as that user.
 */
public final class ChatTestSupport {

    private ChatTestSupport() {
    }

    public static void imLogin(String uid) throws InterruptedException {
        EMChatManager.getInstance().logout(true);
        final CountDownLatch done = new CountDownLatch(1);
        EMChatManager.getInstance().login(uid, "123456", new Latch(done));
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    public static void sendText(String to, String text, boolean group) throws Exception {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        if (group) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setReceipt(to);
        EMChatManager.getInstance().sendMessage(message);
    }

    static final class Latch implements EMCallBack {
        final CountDownLatch done;

        Latch(CountDownLatch done) {
            this.done = done;
        }

        @Override
        public void onSuccess() {
            done.countDown();
        }

        @Override
        public void onError(int code, String message) {
            done.countDown();
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }
}
