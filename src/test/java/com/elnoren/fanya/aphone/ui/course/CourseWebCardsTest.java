package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.http.util.HttpUtil;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.ResCourseActivity;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.webapp.WebAppTestSupport;
import com.elnoren.mobile.webapp.WebViewerParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class CourseWebCardsTest {

    private static Intent openedCard(StudentCourseKnowledgeActivity activity, int button) throws Exception {
        AccountTestSupport.tap(activity.findViewById(button));
        Intent next = ResourceTestSupport.nextStarted(activity);
        // the course's own web screen, which takes the course protocols (退出课程, ...)
        assertEquals(FanYaWebAppActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * From 我的课程, the course home's introduction and discussion open as web pages of the course
     * server; the introduction's 退出课程 closes it and the course leaves 我的课程.
     */
    @Test
    public void courseSubPagesOpenAsWebCards() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        ResourceTestSupport.addToLibrary("", "100000002", "3001", "{\"id\":\"3001\",\"name\":\"物理1班\",\"bbsid\":\"bbs3001\","
                + "\"chatid\":\"chat3001\",\"course\":{\"id\":\"2001\",\"name\":\"大学物理\"}}");
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        AccountTestSupport.tap(AccountTestSupport.row((ListView) tab.getView().findViewById(R.id.listView), 3));
        ResCourseActivity mine = Robolectric.buildActivity(ResCourseActivity.class,
                ResourceTestSupport.nextStarted(tab.getActivity())).setup().get();
        ListView courses = (ListView) mine.findViewById(R.id.lv_course);
        AccountTestSupport.settle(() -> courses.getCount() == 1);
        AccountTestSupport.tapRow(courses, 0);
        ActivityController<StudentCourseKnowledgeActivity> course = Robolectric.buildActivity(
                StudentCourseKnowledgeActivity.class, ResourceTestSupport.nextStarted(mine)).setup();
        StudentCourseKnowledgeActivity activity = course.get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        AccountTestSupport.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

        Intent infoPage = openedCard(activity, R.id.course_info);
        String info = ((WebViewerParams) infoPage.getParcelableExtra("webViewerParams")).getUrl();
        assertTrue(info, info.startsWith("http://learn.example/") && info.contains("ourseInfo?courseid=2001"));
        // the discussion is named by the class's bbsid, which becomes the course forum's page
        WebViewerParams discussion = openedCard(activity, R.id.course_discuss_student).getParcelableExtra("webViewerParams");
        assertTrue(discussion.getUrl(), discussion.getUrl().endsWith("/page/forum?bbsid=bbs3001"));

        // the introduction's 退出课程 quits on the course server, then the page tells the app
        FanYaWebAppActivity page = Robolectric.buildActivity(FanYaWebAppActivity.class, infoPage).setup().get();
        assertTrue(HttpUtil.get(info).contains("退出课程"));
        HttpUtil.get(new URL(new URL(info), "../api/quitClazz?clazzid=3001").toString());
        WebAppTestSupport.post(page, "CLIENT_EXIT_COURSE", "{\"clazzid\":\"3001\"}");
        assertTrue(page.isFinishing());
        AccountTestSupport.settle(() -> courses.getCount() == 0);
        assertEquals(0, courses.getCount());
        assertFalse(ResourceTestSupport.serverLibrary().contains("3001"));
        // the exit also refreshes the course home behind it, after CourseDetailFragment.loadStatus's 3 s
        // delay: that load ends here, not in the next test, where it would set AppConfig's current course
        long reloaded = System.currentTimeMillis() + 5000;
        AccountTestSupport.settle(() -> System.currentTimeMillis() > reloaded);
        course.pause().stop().destroy(); // leaving the course home clears AppConfig's current course and class
    }
}
