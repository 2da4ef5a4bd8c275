/*
 * Follows the path from the download centre to one special's chapter list, then downloads the
 * chapters that can be picked. Robolectric does not launch started screens, so each next screen is
 * built by hand from the intent the previous screen started. The chapter fragment's adapter loads
 * asynchronously and is polled until it shows 5 chapters. Tapping 下载 with nothing picked must not
 * close the screen. Select-all picks 3, and the download manager is then polled until 3 tasks
 * under key s101 are finished.
 */
package com.elnoren.mobile.downloadspecial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadcenter.download.DownloadManager;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.note.UserFlow;
import com.elnoren.mobile.resource.ResourceTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class DownloadChapterFragmentTest {

    /**
     * From the download centre, a special of the library (listed by its name) offers its
     * chapters; 下载 takes no tap while none is picked; those with a package can all be picked and
     * are downloaded.
     */
    @Test
    public void downloadAllChaptersOfASpecial() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        ResourceTestSupport.personalTab(app); // the library synced into the local store
        DownloadCenterActivity centre = Robolectric.buildActivity(DownloadCenterActivity.class).setup().get();
        ResourceTestSupport.tap(centre.findViewById(R.id.btnRight));
        // The intent the right button started opens the list of specials.
        Intent open = ResourceTestSupport.nextStarted(centre);
        DownloadCenterChapterActivity specials = Robolectric.buildActivity(DownloadCenterChapterActivity.class, open).setup().get();
        ListView list = (ListView) specials.findViewById(R.id.listView);
        assertEquals("数学文化专题", list.getItemAtPosition(0));
        View row = ResourceTestSupport.shownRow(list, 0);
        // The click needs a laid-out, visible row so that it reaches a real view.
        assertTrue(row.isShown() && row.getHeight() > 0);
        list.performItemClick(row, 0, 0);

        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class,
                ResourceTestSupport.nextStarted(specials)).setup().get();
        DownloadChapterFragment fragment = (DownloadChapterFragment) activity.getFragment();
        // Waits for the asynchronous chapter load before counting.
        AccountTestSupport.settle(() -> fragment.adapter.getItemCount() == 5);
        assertEquals(5, fragment.adapter.getItemCount());
        // A touch event rather than a plain click. The screen must stay open because nothing is
        // picked yet.
        UserFlow.touch(activity.findViewById(R.id.tvDownload)); // nothing picked: 下载 takes no tap
        assertFalse(activity.isFinishing());

        ResourceTestSupport.tap(activity.findViewById(R.id.tvSelectAll));
        // Only 3 of the 5 chapters are picked by select-all.
        assertEquals(3, fragment.selectedChapters.size());
        ResourceTestSupport.tap(activity.findViewById(R.id.tvDownload));

        DownloadManager manager = DownloadManager.getInstance(app);
        // Downloads finish asynchronously, so the test polls until all 3 tasks for s101 reach
        // FINISHED.
        AccountTestSupport.settle(() -> finished(manager.getTasksByKey("s101")) == 3);
        assertEquals(3, finished(manager.getTasksByKey("s101")));
    }

    /**
     * Counts the tasks in the FINISHED state and ignores every other state. An empty list gives 0.
     */
    private static int finished(List<DownloadTask> tasks) {
        int n = 0;
        for (DownloadTask task : tasks) {
            if (task.getDownloadState() == DownloadState.FINISHED) {
                n++;
            }
        }
        return n;
    }
}
