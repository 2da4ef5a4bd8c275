/*
 * Sets the static AppConfig course and class to lisi's first course and its first class before
 * building the lesson list, because the screen works from those. The test waits for the two lesson
 * plans, deletes the first through onLessonDelete, and waits for the list to shrink. It then
 * checks that the server's list shrank too.
 */
package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Lesson;
import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonListFragmentTest {

    /**
     * A null adapter counts as 0, so the wait can poll before the list is filled. Header and
     * footer rows are excluded.
     */
    private static int lessons(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The lesson plans of the course are listed, and a deleted one leaves the list. */
    @Test
    public void lessonPlansAreListedAndDeleted() throws Exception {
        Application app = CoursesTestSupport.signedIn("1002", "lisi");
        // These static fields must be set before the activity is built.
        AppConfig.course = FanyaApi.getCourseList(app).get(0);
        AppConfig.currentCourse = AppConfig.course;
        AppConfig.clazz = AppConfig.course.clazzList.get(0);
        AppConfig.currentClazz = AppConfig.clazz;
        // The wrapped intent names the fragment class for FragmentContainerActivity to host.
        Intent intent = FragmentContainerActivity.wrap(new Intent(app, LessonListFragment.class));
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        LessonListFragment fragment = (LessonListFragment) activity.getFragment();
        ListView list = (ListView) activity.findViewById(R.id.lvLesson);
        CoursesTestSupport.settle(() -> lessons(list) == 2);
        assertEquals(2, lessons(list));

        // The first lesson sits at the index equal to the header count.
        fragment.onLessonDelete((Lesson) list.getAdapter().getItem(list.getHeaderViewsCount()));
        CoursesTestSupport.settle(() -> lessons(list) == 1);
        assertEquals(1, lessons(list));
        // Checks the server as well, so the deletion is known to reach the server and not just the
        // list on screen.
        assertEquals(1, FanyaApi.getLessons(app).getData().size());
    }
}
