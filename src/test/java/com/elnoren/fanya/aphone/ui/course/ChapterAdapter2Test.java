package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Knowledge;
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

    private static int classRow(ListView courses) {
        for (int i = 0; i < courses.getCount(); i++) {
            if ("3001".equals(((Resource) courses.getItemAtPosition(i)).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * F4 from the start: 我的课程, the course, chapter 1.1's 下载 (clear of the 花瓣 badge), 确定:
     * each of its videos is downloaded; its cached size, 确定: the cached copy is deleted.
     */
    @Test
    public void cacheAChaptersVideosAndDeleteThem() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ResourceTestSupport.addToLibrary("", "100000002", "3001",
                "{\"id\":\"3001\",\"name\":\"物理1班\",\"chatid\":\"chat3001\",\"course\":{\"id\":\"2001\",\"name\":\"大学物理\"}}");
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        ListView library = (ListView) tab.getView().findViewById(R.id.listView);
        AccountTestSupport.tap(AccountTestSupport.row(library, 3)); // 我的课程
        ResCourseActivity courses = Robolectric.buildActivity(ResCourseActivity.class,
                ResourceTestSupport.nextStarted(tab.getActivity())).setup().get();
        ListView courseList = (ListView) courses.findViewById(R.id.lv_course);
        // the row of the class added above (3001), once the list is refreshed from the server
        AccountTestSupport.settle(() -> classRow(courseList) >= 0
                && courses.getSupportLoaderManager().getLoader(4098) == null);
        AccountTestSupport.tapRow(courseList, classRow(courseList));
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

        AccountTestSupport.tap(remove);
        confirm("确定");
        assertFalse(first.exists());
        assertFalse(second.exists());
    }
}
