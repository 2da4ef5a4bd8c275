package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Course;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailFragment2Test {

    /** F6: the teacher's course detail loads the picked class and lists the course's chapters. */
    @Test
    public void teacherCourseDetailListsChaptersOfTheClass() throws Exception {
        CoursesTestSupport.signedIn("1002", "lisi");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Course course = FanyaApi.getCourseList(activity).get(0);
        AppConfig.course = course;
        AppConfig.currentCourse = course;
        CourseDetailFragment2.clazzId = "3002";
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CourseDetailFragment2.newInstance(course)).commitNow();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        CoursesTestSupport.settle(() -> AppConfig.clazz != null && list.getAdapter() != null
                && list.getAdapter().getCount() > 1);
        assertEquals("物理2班", AppConfig.clazz.name);
        // the header and the 6 chapters
        assertEquals(7, list.getAdapter().getCount());
    }
}
