package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.ListView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseWebCardsTest {

    private static WebViewerParams openedCard(StudentCourseKnowledgeActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("webViewerParams");
    }

    /** F3: the course home's introduction and discussion open as web pages of the course server. */
    @Test
    public void courseSubPagesOpenAsWebCards() throws Exception {
        Application app = CoursesTestSupport.signedIn("1001", "zhangsan");
        Clazz clazz = new Clazz();
        clazz.id = "3001";
        clazz.course = new Course();
        clazz.course.id = "2001";
        clazz.course.name = "大学物理";
        StudentCourseKnowledgeActivity activity = Robolectric.buildActivity(StudentCourseKnowledgeActivity.class,
                new Intent(app, StudentCourseKnowledgeActivity.class).putExtra("clazz", (Parcelable) clazz)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        CoursesTestSupport.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

        String info = openedCard(activity, R.id.course_info).getUrl();
        assertTrue(info, info.startsWith("http://learn.example/") && info.contains("ourseInfo?courseid=2001"));
        // the discussion is named by the class's bbsid, which becomes the course forum's page
        WebViewerParams discussion = openedCard(activity, R.id.course_discuss_student);
        assertTrue(discussion.getUrl(), discussion.getUrl().endsWith("/page/forum?bbsid=bbs3001"));
    }
}
