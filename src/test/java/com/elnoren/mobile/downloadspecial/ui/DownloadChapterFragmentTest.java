package com.elnoren.mobile.downloadspecial.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadcenter.download.DownloadManager;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadChapterFragmentTest {

    /** D6: the chapters of a special that have a package can all be picked and are downloaded. */
    @Test
    public void downloadAllChaptersOfASpecial() throws Exception {
        Application app = CoursesTestSupport.signedIn("1001", "zhangsan");
        Intent intent = new Intent(app, DownloadChapterFragment.class)
                .putExtra("value", "{\"key\":\"1_777\",\"content\":{\"logopath\":\"\",\"appname\":\"物理专题\"}}");
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class,
                FragmentContainerActivity.wrap(intent)).setup().get();
        DownloadChapterFragment fragment = (DownloadChapterFragment) activity.getFragment();
        CoursesTestSupport.settle(() -> fragment.adapter.getItemCount() == 5);
        assertEquals(5, fragment.adapter.getItemCount());

        AccountTestSupport.tap(activity.findViewById(R.id.tvSelectAll));
        assertEquals(3, fragment.selectedChapters.size());
        AccountTestSupport.tap(activity.findViewById(R.id.tvDownload));

        DownloadManager manager = DownloadManager.getInstance(app);
        CoursesTestSupport.settle(() -> finished(manager.getTasksByKey("777")) == 3);
        assertEquals(3, finished(manager.getTasksByKey("777")));
    }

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
