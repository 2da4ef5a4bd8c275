/*
 * A bound service that sizes and empties the app's internal and external cache directories. Its
 * binder keeps one listener and starts each size count or clear on a new thread. Results come back
 * through handler posts, so listener callbacks run on the handler's thread. The clearing flag
 * blocks a second clear until CacheProgressRunnable resets it, and each event calls both of the
 * listener's parallel method names.
 */
package com.elnoren.mobile.settings;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 清理缓存：计算应用缓存目录（内部和外部）的大小，清空它们，并把进度告诉绑定的界面。
 */
public class ClearCacheService extends Service {

    /** 清理缓存的进度；界面按自己用的名字实现其中一组 */
    public interface CacheClearListener {
        default void onCacheCalculating() {
        }

        default void showCacheSize(long size) {
        }

        default void onCacheClearStart() {
        }

        default void onCacheProgress(int progress) {
        }

        default void onCacheCleared() {
        }

        default void onClearIdle() {
        }

        default void onCacheSizeLoaded(long size) {
        }

        default void onClearStart() {
        }

        default void onClearProgress(int percent) {
        }

        default void onClearFinish() {
        }
    }

    /**
     * Created with the service, so it is tied to the looper of the thread that constructs the
     * service.
     */
    private final Handler handler = new Handler();
    private final CacheBinder binder = new CacheBinder();
    /**
     * Holds one listener at a time; each set call replaces it, and null detaches it.
     */
    CacheClearListener listener;
    boolean clearing;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** 应用的缓存目录 */
    public static List<File> cacheDirs(Context context) {
        List<File> dirs = new ArrayList<File>();
        dirs.add(context.getCacheDir());
        File external = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so only the
        // internal directory is listed.
        if (external != null) {
            dirs.add(external);
        }
        return dirs;
    }

    /**
     * Adds up file lengths recursively. A null or missing file counts as 0, and a directory that
     * cannot be listed adds nothing. For example, a directory holding files of 10 and 20 bytes
     * plus a subfolder with 5 bytes gives 35.
     */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Works depth first, so each subdirectory is emptied before its own delete call. The top
     * directory itself is kept. Files that fail to delete are left in place without any report.
     */
    static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteChildren(child);
                child.delete();
            }
        }
    }

    long computeSize() {
        long size = 0;
        for (File dir : cacheDirs(this)) {
            size += sizeOf(dir);
        }
        return size;
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    public class CacheBinder extends Binder {

        public void setCacheClearListener(CacheClearListener cacheListener) {
            listener = cacheListener;
            // A listener attached while clearing is running gets no state call here, only the
            // progress posts that follow.
            if (listener != null && !clearing) {
                listener.onClearIdle();
            }
        }

        /**
         * setCacheListener and computeCacheSize below are other names for the methods just above
         * them.
         */
        public void setCacheListener(CacheClearListener cacheListener) {
            setCacheClearListener(cacheListener);
        }

        public void calculateCacheSize() {
            if (listener != null) {
                listener.onCacheCalculating();
            }
            // Each call starts a new thread; calls that overlap are not merged.
            new Thread(new CacheSizeRunnable(ClearCacheService.this)).start();
        }

        public void computeCacheSize() {
            calculateCacheSize();
        }

        public void clearCache() {
            // A clear already running makes this a no-op, including its start callbacks.
            if (clearing) {
                return;
            }
            clearing = true;
            if (listener != null) {
                listener.onCacheClearStart();
                listener.onClearStart();
            }
            new Thread(new CacheClearRunnable(ClearCacheService.this)).start();
        }
    }
}
