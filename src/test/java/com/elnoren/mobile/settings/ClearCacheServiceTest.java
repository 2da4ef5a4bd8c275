/*
 * Puts a 1000-byte file under the app's cache directory, binds ClearCacheService and drives it
 * through its binder. A recorder listener captures the reported size and both clearing events.
 * Because the service reports back asynchronously, each call is followed by a settle loop before
 * its assertions.
 */
package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cache service reports the size of the cache and empties it, telling the screen each step.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheServiceTest {

    /**
     * size starts at -1, so a reported 0 can be told apart from no report yet.
     */
    static class Recorder implements ClearCacheService.CacheClearListener {
        long size = -1;
        boolean started;
        boolean cleared;

        @Override
        public void showCacheSize(long size) {
            this.size = size;
        }

        @Override
        public void onCacheClearStart() {
            started = true;
        }

        @Override
        public void onCacheCleared() {
            cleared = true;
        }
    }

    /**
     * Idles the main looper and sleeps 50 ms per round, for up to 100 rounds. On timeout it
     * returns without failing, and the following assertion reports the problem.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void reportsTheSizeThenEmptiesTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "images");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
            // 1000 zero bytes, so the first reported size must be at least 1000.
            out.write(new byte[1000]);
        }
        ClearCacheService service = Robolectric.setupService(ClearCacheService.class);
        ClearCacheService.CacheBinder binder = (ClearCacheService.CacheBinder) service.onBind(new Intent());
        Recorder recorder = new Recorder();
        binder.setCacheClearListener(recorder);

        binder.calculateCacheSize();
        settle(() -> recorder.size >= 0);
        assertTrue(recorder.size >= 1000);

        binder.clearCache();
        settle(() -> recorder.cleared);
        assertTrue(recorder.started);
        // Clearing reports the size again, now 0, and leaves the images directory empty or gone.
        assertEquals(0, recorder.size);
        assertEquals(0, dir.listFiles() == null ? 0 : dir.listFiles().length);
    }
}
