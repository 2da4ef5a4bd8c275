package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.ResCourseActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.video.config.VideoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChapterAdapter2Test {

    /** Taps the button of the dialog shown last that reads text. */
    private static void confirm(String text) {
        AccountTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static int classRow(ListView courses, String key) {
        for (int i = 0; i < courses.getCount(); i++) {
            if (key.equals(((Resource) courses.getItemAtPosition(i)).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /** 我的 tab, 我的课程: the list once refreshed from the server, with the row of this key. */
    private static ResCourseActivity myCourses(Application app, String key) throws Exception {
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        ListView library = (ListView) tab.getView().findViewById(R.id.listView);
        AccountTestSupport.tap(AccountTestSupport.row(library, 3)); // 我的课程
        ResCourseActivity courses = Robolectric.buildActivity(ResCourseActivity.class,
                ResourceTestSupport.nextStarted(tab.getActivity())).setup().get();
        ListView courseList = (ListView) courses.findViewById(R.id.lv_course);
        AccountTestSupport.settle(() -> classRow(courseList, key) >= 0
                && courses.getSupportLoaderManager().getLoader(4098) == null);
        return courses;
    }

    /**
     * From the start: 我的课程, the course, chapter 1.1's 下载 (clear of the 花瓣 badge), 确定:
     * each of its videos is downloaded; its cached size, 确定: the cached copy is deleted, and its
     * downloads are stopped.
     */
    @Test
    public void cacheAChaptersVideosAndDeleteThem() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ResourceTestSupport.addToLibrary("", "100000002", "3001",
                "{\"id\":\"3001\",\"name\":\"物理1班\",\"chatid\":\"chat3001\",\"course\":{\"id\":\"2001\",\"name\":\"大学物理\"}}");
        ResCourseActivity courses = myCourses(app, "3001");
        ListView courseList = (ListView) courses.findViewById(R.id.lv_course);
        AccountTestSupport.tapRow(courseList, classRow(courseList, "3001"));
        Activity course = Robolectric.buildActivity(StudentCourseKnowledgeActivity.class,
                ResourceTestSupport.nextStarted(courses)).setup().get();
        ListView chapters = (ListView) course.findViewById(R.id.listView);
        View badge = course.findViewById(R.id.moocFlower);
        // both laid out for the screen shown, neither with a layout still to come
        AccountTestSupport.settle(() -> chapters.getCount() > 2 && badge.isShown() && badge.getHeight() > 0
                && !badge.isLayoutRequested() && !chapters.isLayoutRequested());
        int at = 0;
        while (!(chapters.getItemAtPosition(at) instanceof Knowledge)
                || !"4002".equals(((Knowledge) chapters.getItemAtPosition(at)).id)) {
            at++;
        }
        // the rows end above the 花瓣 badge, so it covers no row's 下载
        assertTrue(chapters.getBottom() - chapters.getPaddingBottom() <= badge.getTop());
        View row = AccountTestSupport.row(chapters, at);
        View download = row.findViewById(R.id.tv_chapter_download);
        AccountTestSupport.tap(download);
        confirm("确定");
        if (ShadowDialog.getLatestDialog().isShowing()) {
            confirm("确定"); // on mobile data the app asks once more
        }
        View remove = row.findViewById(R.id.tv_chapter_remove);
        File first = new File(VideoConfig.downloadDir, "v4002a.mp4");
        File second = new File(VideoConfig.downloadDir, "v4002b.mp4");
        AccountTestSupport.settle(() -> remove.getVisibility() == View.VISIBLE);
        assertTrue(first.length() > 0);
        assertTrue(second.length() > 0);

        ListAdapter adapter = ((HeaderViewListAdapter) chapters.getAdapter()).getWrappedAdapter();
        Thread firstDownload = ((ChapterAdapter2) adapter).downloadThreads.get("v4002a");
        AccountTestSupport.tap(remove);
        confirm("确定");
        firstDownload.run(); // a download of it still under way writes nothing back
        assertFalse(first.exists());
        assertFalse(second.exists());
    }

    /**
     * In one process: lisi opens his course tea2001 from 我的 and goes back; the class
     * 3001 opened next from 我的 loads its own class and chapters, not the teacher's course left behind.
     */
    @Test
    public void aClassOpenedAfterTheTeachersCoursePageShowsItsOwnChapters() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        ResourceTestSupport.addToLibrary("", "100000002", "tea2001", "{\"id\":\"2001\",\"name\":\"大学物理\"}");
        ResourceTestSupport.addToLibrary("", "100000002", "3001",
                "{\"id\":\"3001\",\"name\":\"物理1班\",\"chatid\":\"chat3001\",\"course\":{\"id\":\"2001\",\"name\":\"大学物理\"}}");
        ResCourseActivity courses = myCourses(app, "tea2001");
        ListView courseList = (ListView) courses.findViewById(R.id.lv_course);
        AccountTestSupport.tapRow(courseList, classRow(courseList, "tea2001"));
        ActivityController<TeacherCourseActivity> teacher = Robolectric.buildActivity(TeacherCourseActivity.class,
                ResourceTestSupport.nextStarted(courses)).setup();
        AccountTestSupport.settle(() -> AppConfig.currentClazz != null); // its classes loaded
        teacher.get().onBackPressed();
        teacher.pause().stop().destroy();

        AccountTestSupport.tapRow(courseList, classRow(courseList, "3001"));
        Activity course = Robolectric.buildActivity(StudentCourseKnowledgeActivity.class,
                ResourceTestSupport.nextStarted(courses)).setup().get();
        ListView chapters = (ListView) course.findViewById(R.id.listView);
        AccountTestSupport.settle(() -> chapters.getCount() > 2);
        // below the course's header, the chapters of the class's course
        assertEquals("力学", ((Knowledge) chapters.getItemAtPosition(1)).name);
        assertEquals("质点运动学", ((Knowledge) chapters.getItemAtPosition(2)).name);
    }
}
