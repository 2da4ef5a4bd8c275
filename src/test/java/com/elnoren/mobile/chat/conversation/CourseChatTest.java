package com.elnoren.mobile.chat.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.group.Attachment;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.fanzhou.task.TaskCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The course cards the teacher (lisi, 1002) sends into the chat of 物理2班 (class
 * 3002, chat chat3002) are the course chat's classroom cards, and the class's course message
 * feed, newest first, a page of 20 at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class CourseChatTest {

    static final class Result extends TaskCallback {
        Object value;
        Object more;
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onPostExecute(Object result) {
            value = result;
            done.countDown();
        }

        @Override
        public void onUpdateProgress(Object progress) {
            more = progress;
        }

        List<Attachment> await() throws InterruptedException {
            for (int i = 0; i < 100 && done.getCount() > 0; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            @SuppressWarnings("unchecked")
            List<Attachment> list = (List<Attachment>) value;
            return list;
        }
    }

    static final class Latch implements EMCallBack {
        final CountDownLatch done = new CountDownLatch(1);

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

    private static void sendCard(String title) throws Exception {
        AttChatCourse course = new AttChatCourse();
        course.setTitle(title);
        course.setType(2);
        ChatTestSupport.sendCourseCard("chat3002", course, "[课程]");
    }

    @Test
    public void teachersCardsAreTheChatsCardsAndTheClassFeed() throws Exception {
        backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        EMChatManager.getInstance().logout(true);
        Latch login = new Latch();
        EMChatManager.getInstance().login("1002", "123456", login);
        assertTrue(login.done.await(10, TimeUnit.SECONDS));
        for (int i = 1; i <= 21; i++) {
            sendCard("课堂活动" + i);
        }
        AttachmentManager manager = new AttachmentManager(app);

        Result cards = new Result();
        manager.loadAttachments("chat3002", cards);
        List<Attachment> inChat = cards.await();
        Attachment last = inChat.get(inChat.size() - 1);
        assertEquals(15, last.getAttachmentType());
        assertEquals("课堂活动21", last.getAtt_chat_course().getTitle());
        assertTrue(last.getAtt_chat_course().getMsgTime() > 0);

        Result first = new Result();
        manager.loadAttachmentPage("3002", 0, first);
        List<Attachment> page = first.await();
        assertEquals(20, page.size());
        assertEquals("课堂活动21", page.get(0).getAtt_chat_course().getTitle());
        assertEquals(Boolean.TRUE, first.more);

        Result next = new Result();
        manager.loadAttachmentPage("3002", 20, next);
        assertEquals("课堂活动1", next.await().get(0).getAtt_chat_course().getTitle());
    }
}
