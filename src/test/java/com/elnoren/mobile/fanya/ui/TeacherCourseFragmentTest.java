/*
 * Opens the teacher's course screen for signed-in user 1002 with course 2001 and waits for its
 * fragment to load two teaching classes. It then checks the class row, the picked class and the
 * list, deletes one teaching class and waits for the list to shrink. The fragment is reached
 * through its static instance field, so it is read only after the activity is built.
 */
package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.TeachClass;
import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeacherCourseFragmentTest {

    /** The teacher's course home shows the classes and the teaching classes; one can be deleted. */
    @Test
    public void teacherCourseHomeListsClassesAndTeachingClasses() throws Exception {
        Application app = CoursesTestSupport.signedIn("1002", "lisi");
        Course course = new Course();
        course.id = "2001";
        course.name = "大学物理";
        Intent intent = new Intent(app, TeacherCourseActivity.class).putExtra("course", (Parcelable) course);
        TeacherCourseActivity activity = Robolectric.buildActivity(TeacherCourseActivity.class, intent).setup().get();
        // TeacherCourseFragment.instance is read after setup() has taken the activity through its
        // lifecycle, so it refers to the fragment of this screen.
        TeacherCourseFragment fragment = TeacherCourseFragment.instance;
        // Loading runs off the main thread, so the test polls until both teaching classes are
        // present before it reads any view.
        CoursesTestSupport.settle(() -> fragment.teachClasses.size() == 2);

        LinearLayout classes = (LinearLayout) activity.findViewById(R.id.llClasses);
        assertEquals(3, classes.getChildCount());
        // AppConfig.clazz is global state that the screen sets to the class it picks, here the
        // seeded 物理1班.
        assertEquals("物理1班", AppConfig.clazz.name);
        // The adapter count takes in the list's header and footer rows: 2 teaching classes + 1
        // header + 1 footer = 4.
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // the teaching classes between the header and the footer
        assertEquals(4, list.getAdapter().getCount());

        TeachClass first = fragment.teachClasses.get(0);
        // Deletion is asynchronous, so the next line polls for the size to drop from 2 to 1 before
        // the assertion.
        fragment.deleteTeachClass(first);
        CoursesTestSupport.settle(() -> fragment.teachClasses.size() == 1);
        // This checks that the very object passed in is gone, and not only that the count dropped.
        assertFalse(fragment.teachClasses.contains(first));
    }
}
