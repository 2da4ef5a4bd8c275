/*
 * Tests the student's course screens against the test server. openCourse launches
 * StudentCourseKnowledgeActivity for class 3001 and waits for its chapter list, which fills
 * AppConfig.studentReadyData and AppConfig.courseDetail; chapter() then reads progress states from
 * that data. Before calling FanyaApi, tests copy the loaded data into AppConfig.currentCourse and
 * AppConfig.currentClazz, and one copies currentCourse back so chapter() sees the updated state.
 * KnowledgePagerActivity is given its section through the static
 * KnowledgeListFragment.knowledgeId.
 */
package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgeListFragment;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgePagerActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailFragmentTest {

    /**
     * Builds a new Clazz on each call, so a caller that changes it does not affect the next one.
     */
    private static Clazz physicsClass() {
        Clazz clazz = new Clazz();
        clazz.id = "3001";
        clazz.chatid = "chat3001";
        clazz.course = new Course();
        clazz.course.id = "2001";
        clazz.course.name = "大学物理";
        return clazz;
    }

    /**
     * Linear search of the loaded chapter list; it needs openCourse to have run first, and an
     * unknown id fails the test with the id in the message.
     */
    private static Knowledge chapter(String id) {
        for (Knowledge knowledge : AppConfig.studentReadyData.chapterList) {
            if (knowledge.id.equals(id)) {
                return knowledge;
            }
        }
        // An AssertionError makes a missing chapter a test failure rather than a null further on.
        throw new AssertionError("no chapter " + id);
    }

    /**
     * More than two rows means at least one chapter beyond the header and the footer.
     */
    private static StudentCourseKnowledgeActivity openCourse(Application app) throws Exception {
        Intent intent = new Intent(app, StudentCourseKnowledgeActivity.class);
        intent.putExtra("clazz", (Parcelable) physicsClass());
        StudentCourseKnowledgeActivity activity = Robolectric.buildActivity(StudentCourseKnowledgeActivity.class, intent)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        CoursesTestSupport.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return activity;
    }

    /** The student's course home lists the chapters with the state the server's progress gives. */
    @Test
    public void courseHomeShowsChaptersByProgress() throws Exception {
        Application app = CoursesTestSupport.signedIn("1001", "zhangsan");
        StudentCourseKnowledgeActivity activity = openCourse(app);

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // 6 chapters between the header and the footer
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("大学物理", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // courseDetail holds the class, so its id is the class id 3001, not the course id 2001.
        assertEquals("3001", AppConfig.courseDetail.id);
        // Progress states come from the server fixture: 4002 has unfinished work, and 4005 and
        // 4006 are locked.
        assertEquals(KnowledgeShowStatus.JOB_NOT_OVER, chapter("4002").getShowStatus());
        assertEquals(KnowledgeShowStatus.LOCK, chapter("4005").getShowStatus());
        assertEquals(KnowledgeShowStatus.LOCK, chapter("4006").getShowStatus());
        // the course's settings as the server keeps them: exams and work shown, no thesis in this class
        assertTrue(AppConfig.studentReadyData.showExam && AppConfig.studentReadyData.showWork);
        assertTrue(!AppConfig.courseDetail.showThesis);
    }

    /** Studying a section shows its videos and counts on the server: the section is then read. */
    @Test
    public void studyingASectionMarksItRead() throws Exception {
        Application app = CoursesTestSupport.signedIn("1001", "zhangsan");
        StudentCourseKnowledgeActivity course = openCourse(app);

        // The intent carries only "from", so the section to show is chosen through this static,
        // set before the page is built.
        KnowledgeListFragment.knowledgeId = "4002";
        KnowledgePagerActivity page = Robolectric.buildActivity(KnowledgePagerActivity.class,
                new Intent(app, KnowledgePagerActivity.class).putExtra("from", "student")).setup().get();
        ListView videos = (ListView) page.findViewById(R.id.listView);
        // Waits until exactly the section's two videos are listed.
        CoursesTestSupport.settle(() -> videos.getAdapter().getCount() == 2);
        assertEquals("质点运动学", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(2, videos.getAdapter().getCount());

        // FanyaApi is called with the loaded course and class copied into the current* fields.
        AppConfig.currentCourse = AppConfig.studentReadyData;
        AppConfig.currentClazz = AppConfig.courseDetail;
        assertTrue(FanyaApi.isNodeUnlocked(course, "4002"));
        assertNotNull(FanyaApi.startStudy(course, physicsClass()));
        // Copies the course back after startStudy so chapter() reads the status it produced: 4002
        // is now ALREADY_READ.
        AppConfig.studentReadyData = AppConfig.currentCourse;
        assertEquals(KnowledgeShowStatus.ALREADY_READ, chapter("4002").getShowStatus());
    }

    /**
     * A node the server's progress has no entry for reads as locked. Offline, a course's detail comes
     * back empty, a node reads as locked, and a section a student opens shows its page.
     */
    @Test
    public void missingProgressOrNoNetworkLeavesTheCourseUsable() throws Exception {
        Application app = CoursesTestSupport.signedIn("1001", "zhangsan");
        StudentCourseKnowledgeActivity course = openCourse(app);
        AppConfig.currentCourse = AppConfig.studentReadyData;
        AppConfig.currentClazz = AppConfig.courseDetail;
        // 4999 has no progress entry, so it reads as locked even online.
        assertFalse(FanyaApi.isNodeUnlocked(course, "4999"));
        // Inside the offline block the same node 4002 that was unlocked online reads as locked,
        // and the course detail comes back null.
        CoursesTestSupport.offline(() -> {
            assertNull(FanyaApi.getCourseDetail(course, "2001"));
            assertFalse(FanyaApi.isNodeUnlocked(course, "4002"));
            // The section page for 4003 must still show a non-empty title without the network.
            KnowledgeListFragment.knowledgeId = "4003";
            KnowledgePagerActivity page = Robolectric.buildActivity(KnowledgePagerActivity.class,
                    new Intent(app, KnowledgePagerActivity.class).putExtra("from", "student")).setup().get();
            TextView title = (TextView) page.findViewById(R.id.tvTitle);
            CoursesTestSupport.settle(() -> title.getText().length() > 0);
            assertTrue(title.isShown() && title.getText().length() > 0);
        });
    }

    /** Tapping an open section in the course's chapter list opens that section. */
    @Test
    public void tappingASectionInTheChapterListOpensIt() throws Exception {
        Application app = CoursesTestSupport.signedIn("1001", "zhangsan");
        openCourse(app);
        // CourseKnowledgeActivity is built with no intent, so the course it lists is taken from
        // what the test leaves in AppConfig.course.
        AppConfig.course = AppConfig.studentReadyData;
        CourseKnowledgeActivity course = Robolectric.buildActivity(CourseKnowledgeActivity.class).setup().get();
        ListView chapters = (ListView) course.findViewById(R.id.listView);
        CoursesTestSupport.settle(() -> chapters.getCount() > 2);
        // Row 2 must be section 4003, so tapping it opens a known section.
        assertEquals("4003", ((Knowledge) chapters.getItemAtPosition(2)).id);
        AccountTestSupport.tapRow(chapters, 2);

        // The intent the tap recorded is used to launch the page, as the system would.
        KnowledgePagerActivity page = Robolectric.buildActivity(KnowledgePagerActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        TextView title = (TextView) page.findViewById(R.id.tvTitle);
        CoursesTestSupport.settle(() -> title.getText().length() > 0);
        assertEquals("牛顿定律", title.getText().toString());
    }
}
