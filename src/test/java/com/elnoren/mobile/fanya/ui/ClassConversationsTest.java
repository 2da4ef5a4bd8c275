/*
 * Tests the teacher lisi's 班级消息 list for the course 大学物理. courseHome opens the course home and
 * waits until the screen has filled the static AppConfig.course with its classes. classChats taps
 * the class chat entry and builds the screen it starts. rowOf finds a row by title among the data
 * rows, because rows are ordered by their last message. One test opens a class that has a chat
 * group. The other opens a class without one, whose row leads to the course feed; the feed's menu
 * items are then matched with the web pages they open.
 */
package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.webapp.WebViewerParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassConversationsTest {

    /** The teacher lisi's course home of 大学物理, its classes loaded. */
    static TeacherCourseActivity courseHome(Application app) throws Exception {
        Course course = new Course();
        course.id = "2001";
        course.name = "大学物理";
        TeacherCourseActivity home = Robolectric.buildActivity(TeacherCourseActivity.class,
                new Intent(app, TeacherCourseActivity.class).putExtra("course", (Parcelable) course)).setup().get();
        // Waits on shared static state that the screen fills. Callers rely on the class list being
        // loaded when this returns.
        CoursesTestSupport.settle(() -> AppConfig.course.clazzList != null);
        return home;
    }

    /** The teacher lisi's 班级消息 of his course 大学物理, from its course home. */
    private static FragmentContainerActivity classChats(Application app) throws Exception {
        TeacherCourseActivity home = courseHome(app);
        AccountTestSupport.tap(home.findViewById(R.id.class_chat));
        // getNextStartedActivity hands over the intent the tap started, and a second call does not
        // return it again. It is null if the tap started nothing.
        return Robolectric.buildActivity(FragmentContainerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The position of the row titled title (rows are ordered by their last message). */
    private static int rowOf(ListView list, String title) {
        // Skips header and footer rows but returns an adapter position that counts the headers.
        // With one header and three classes, i runs from 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (title.equals(((ConversationInfo) list.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        // Failing with an AssertionError makes a missing row a test failure, rather than a -1 that
        // would tap the wrong row.
        throw new AssertionError("no row " + title);
    }

    /** The teacher's class chat lists one conversation per class; a row opens that class's chat. */
    @Test
    public void classChatListsTheClassesAndOpensOne() throws Exception {
        Application app = CoursesTestSupport.signedIn("1002", "lisi");
        FragmentContainerActivity activity = classChats(app);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Three data rows, one per class, with headers and footers excluded.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        AccountTestSupport.tapRow(list, rowOf(list, "师生互动(物理1班)"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseChatActivity.class.getName(), chat.getComponent().getClassName());
        // The row of 物理1班 must open chat group chat3001 with course 2001 and class 3001.
        assertEquals("chat3001", chat.getStringExtra("imGroupName"));
        ChatCourseInfo info = chat.getParcelableExtra("chatCourseInfo");
        assertEquals("2001", info.getCourseid());
        assertEquals("3001", info.getClassid());
    }

    /**
     * 物理3班 has no chat group, so its row opens the course feed, which lists the class's cards;
     * the feed's menu opens the course's 作业, the class's 讨论 and 课程信息.
     */
    @Test
    public void classWithoutChatOpensItsCourseFeed() throws Exception {
        Application app = CoursesTestSupport.signedIn("1002", "lisi");
        FragmentContainerActivity activity = classChats(app);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        AccountTestSupport.tapRow(list, rowOf(list, "师生互动(物理3班)"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LargeCourseMessageActivity.class.getName(), opened.getComponent().getClassName());

        LargeCourseMessageActivity feed = Robolectric.buildActivity(LargeCourseMessageActivity.class, opened).setup().get();
        View records = feed.findViewById(R.id.lv_chat_his);
        CoursesTestSupport.settle(() -> GroupTestSupport.findText(records, "期中考试安排") != null);
        assertTrue(GroupTestSupport.findText(records, "第一章作业").isShown());
        assertTrue(GroupTestSupport.findText(records, "期中考试安排").isShown());

        // The expected URLs are in the same order as picks, so index i pairs a menu item with its
        // page. Homework uses the course id, the forum uses bbs3003, and course info uses both the
        // course and the class.
        String[] urls = {String.format(ApiUrls.getTeacherHomeworkUrl(), "2001"),
                String.format(ApiUrls.getForumUrl(), "bbs3003"), ApiUrls.getCourseInfoUrl("2001", "3003")};
        String[] picks = {"作业", "讨论", "课程信息"};
        for (int i = 0; i < picks.length; i++) {
            // The menu is opened again for each pick.
            AccountTestSupport.tap(feed.findViewById(R.id.btnRight));
            AccountTestSupport.tapText(shadowOf(app).getLatestPopupWindow().getContentView(), picks[i]);
            Intent page = shadowOf(feed).getNextStartedActivity();
            // Each pick must start a web viewer whose parameters carry the expected URL.
            assertEquals(urls[i], ((WebViewerParams) page.getParcelableExtra("webViewerParams")).getUrl());
        }
    }
}
