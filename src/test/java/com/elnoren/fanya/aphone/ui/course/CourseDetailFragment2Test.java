/*
 * Tests the teacher's course pages against the test server. The first test hosts
 * CourseDetailFragment2 in a bare FragmentActivity after setting the static state it is handed:
 * AppConfig.course, AppConfig.currentCourse and CourseDetailFragment2.clazzId. It then waits for
 * AppConfig.clazz and the chapter list to fill. The second opens TeacherCourseActivity, moves to
 * the course info page and recreates the activity through its controller, checking that the screen
 * survives and back returns to the course home.
 */
package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailFragment2Test {

    /** The teacher's course detail loads the picked class and lists the course's chapters. */
    @Test
    public void teacherCourseDetailListsChaptersOfTheClass() throws Exception {
        CoursesTestSupport.signedIn("1002", "lisi");
        // A bare FragmentActivity hosts the fragment, so only the fragment's own loading is
        // exercised.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Course course = FanyaApi.getCourseList(activity).get(0);
        // These statics are set before the fragment is committed, so they are already in place
        // when it starts.
        AppConfig.course = course;
        AppConfig.currentCourse = course;
        CourseDetailFragment2.clazzId = "3002";
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CourseDetailFragment2.newInstance(course)).commitNow();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // More than one row means chapters have arrived beyond the header.
        CoursesTestSupport.settle(() -> AppConfig.clazz != null && list.getAdapter() != null
                && list.getAdapter().getCount() > 1);
        // The class loaded must be the one clazzId picked, 3002, not another class of the course.
        assertEquals("物理2班", AppConfig.clazz.name);
        // the header and the 6 chapters
        assertEquals(7, list.getAdapter().getCount());
    }

    /**
     * A rotation: the course info page opened from the teacher's course home is rebuilt by
     * the system without its course; the screen stays up, and back shows the course home again.
     */
    @Test
    public void courseInfoPageOutlivesARotation() throws Exception {
        Application app = CoursesTestSupport.signedIn("1002", "lisi");
        Course course = new Course();
        course.id = "2001";
        course.name = "大学物理";
        // The course is passed as a Parcelable "course" extra.
        ActivityController<TeacherCourseActivity> screen = Robolectric.buildActivity(TeacherCourseActivity.class,
                new Intent(app, TeacherCourseActivity.class).putExtra("course", (Parcelable) course)).setup();
        View info = screen.get().findViewById(R.id.course_info);
        // The info view must be laid out with a height before it can be tapped.
        CoursesTestSupport.settle(() -> AppConfig.course != null && info.isShown() && info.getHeight() > 0);
        AccountTestSupport.tap(info);
        // Opening the info page hides the course home's info view.
        CoursesTestSupport.settle(() -> AppConfig.clazz != null && !info.isShown());

        // recreate destroys the activity and builds a new instance, as a configuration change
        // would; screen.get() returns the new one afterwards.
        screen.recreate();
        // Runs the main-looper tasks due within one second of virtual time, letting the rebuilt
        // screen finish starting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.get().isFinishing());
        screen.get().onBackPressed();
        // The old info view belongs to the destroyed instance, so the home view is looked up again
        // on each check in the recreated activity.
        View[] home = new View[1];
        CoursesTestSupport.settle(() -> (home[0] = screen.get().findViewById(R.id.course_info)) != null && home[0].isShown());
        assertTrue(home[0] != null && home[0].isShown());
    }
}
