package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.video.config.VideoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChapterAdapter2Test {

    /** F4: caching a chapter downloads each of its videos; deleting the cached copy removes them. */
    @Test
    public void cacheAChaptersVideosAndDeleteThem() throws Exception {
        CoursesTestSupport.signedIn("1001", "zhangsan");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Knowledge knowledge = FanyaApi.getKnowledge(activity, "4002");
        ArrayList<Knowledge> chapters = new ArrayList<Knowledge>();
        chapters.add(knowledge);
        ChapterAdapter2 adapter = new ChapterAdapter2(activity, chapters);
        // on mobile data the adapter asks before going on; the test runs as if the user agreed
        adapter.offlineNotified = true;
        View row = adapter.getView(0, null, new FrameLayout(activity));
        ChapterAdapter2.ChapterViewHolder holder = (ChapterAdapter2.ChapterViewHolder) row.getTag();

        adapter.startAttachmentDownloads(knowledge, holder);
        File first = new File(VideoConfig.downloadDir, "v4002a.mp4");
        File second = new File(VideoConfig.downloadDir, "v4002b.mp4");
        CoursesTestSupport.settle(() -> holder.tvChapterRemove.getVisibility() == View.VISIBLE);
        assertTrue(first.length() > 0);
        assertTrue(second.length() > 0);
        assertEquals(View.GONE, holder.chapterStatus.getVisibility());

        new ClearCacheConfirmListener(new ClearCachePromptListener(adapter, knowledge, holder)).onClick(null, 0);
        assertFalse(first.exists());
        assertFalse(second.exists());
    }
}
