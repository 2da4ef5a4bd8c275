package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the start: zhangsan logs in, opens 笔记, 小组 and his group's topics. The write button
 * opens CreateTopicActivity, whose "+" opens the attachment panel. A topic's row opens it,
 * and once it has loaded, its title shows with no loading overlay over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class TopicFromTheStartTest {

    @After
    public void closeScreens() {
        ContactsTestSupport.close();
    }

    @Test
    public void writesAndReadsATopicFromTheNotesTab() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        GroupTestSupport.newTopic(app, GroupTestSupport.newGroup(app, "读书会", ""), "本周读什么");

        AccountTestSupport.freshApp();
        AccountTestSupport.logout();
        MainTabActivity main = ContactsTestSupport.startAndLogIn(app, "zhangsan").get();
        Activity topics = GroupTestSupport.topicList(main, "读书会");

        ContactsTestSupport.tapText(topics.getWindow().getDecorView(), "本周读什么");
        Activity topic = ContactsTestSupport.next(topics);
        View loading = topic.findViewById(R.id.viewLoading);
        GroupTestSupport.settle(() -> !loading.isShown());
        assertFalse(loading.isShown());
        assertTrue(ContactsTestSupport.shown(topic.getWindow().getDecorView(), "本周读什么").getHeight() > 0);

        GroupTestSupport.tap(topics.findViewById(R.id.btnRight2));
        Activity editor = ContactsTestSupport.next(topics);
        assertEquals(CreateTopicActivity.class, editor.getClass());
        // Robolectric's activity answers getCurrentFocus() from its own field: it is handed the view
        // that the window's views hold focused, as a device's activity answers.
        shadowOf(editor).setCurrentFocus(editor.getWindow().getDecorView().findFocus());
        GroupTestSupport.tap(editor.findViewById(R.id.btnOperaPanel));
        assertTrue(editor.findViewById(R.id.fl_footer_panel).isShown());
    }
}
