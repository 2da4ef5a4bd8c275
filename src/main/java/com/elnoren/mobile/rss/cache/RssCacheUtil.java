/*
 * Keeps every value in one private SharedPreferences file reached through the application context,
 * and each write uses commit. All the time setters except saveClearTime call setChangeTime, and
 * all the time getters call getChangeTime, so the many names are aliases of the single change_time
 * key. Whichever alias writes last overwrites the value every other alias reads. saveClearTime
 * writes its own long key, and the refresh flag and the option are ints under their own keys.
 */
package com.elnoren.mobile.rss.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Times that tell the library screens when to reload. Every change to the personal library
 * (subscribe, unsubscribe, move, rename, sort, sync) stamps one change time under whichever name
 * its caller uses; every screen keeps the value it last loaded at and reloads when the stored
 * value differs. The unit homepage's refresh flag and the reader's option are kept beside it.
 */
public class RssCacheUtil {

    /**
     * The name of the preferences file. Renaming it leaves values already stored behind in the old
     * file.
     */
    private static final String PREFS = "rss_cache";
    /**
     * The single key behind every change-time alias. A screen compares the value it last loaded at
     * with this one to decide whether to reload.
     */
    private static final String KEY_CHANGE_TIME = "change_time";
    private static final String KEY_CLEAR_TIME = "clear_time";
    private static final String KEY_REFRESH_FLAG = "refresh_flag";
    private static final String KEY_OPTION = "option";

    /**
     * Protected rather than private so that a subclass can call it, as the dao package's
     * RssCacheUtil does. Every member is static, so no instance is needed.
     */
    protected RssCacheUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so any Context passed in reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void putLong(Context context, String key, long value) {
        // commit writes synchronously and returns only after the write, so a caller on the main
        // thread waits for the disk.
        prefs(context).edit().putLong(key, value).commit();
    }

    // ---- the library's change time ----

    public static long getChangeTime(Context context) {
        // Returns 0 when no time has ever been stamped, so a screen that also remembers 0 sees no
        // change.
        return prefs(context).getLong(KEY_CHANGE_TIME, 0);
    }

    public static void setChangeTime(Context context, long time) {
        putLong(context, KEY_CHANGE_TIME, time);
    }

    /**
     * This getter and the three after it return exactly what getChangeTime returns.
     */
    public static long getLastRssTime(Context context) {
        return getChangeTime(context);
    }

    public static long getLastSyncTime(Context context) {
        return getChangeTime(context);
    }

    public static long getLastUpdateTime(Context context) {
        return getChangeTime(context);
    }

    public static long getRefreshTime(Context context) {
        return getChangeTime(context);
    }

    /**
     * Each setter from here through updateTime writes change_time. For example, markChanged(ctx,
     * 5) followed by getRefreshTime(ctx) returns 5.
     */
    public static void markChanged(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void markRefreshTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void markUpdated(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void saveLastModifiedTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void saveLastSyncTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void saveRefreshTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void saveSyncTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void saveUpdateTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setFolderChangeTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setFolderUpdateTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setLastModifyTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setLastSyncTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setLastUpdateTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setRefreshTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setResourceUpdateTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setRssCacheTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setRssTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setSubscribeChangeTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setSyncTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void setUpdateTime(Context context, long time) {
        setChangeTime(context, time);
    }

    public static void updateTime(Context context, long time) {
        setChangeTime(context, time);
    }

    /** When the cached course data was last cleared (leaving a course). */
    public static void saveClearTime(Context context, long time) {
        // Written under its own key, so clearing course data leaves the library's change time
        // untouched.
        putLong(context, KEY_CLEAR_TIME, time);
    }

    // ---- unit homepage refresh flag ----

    public static int getRefreshFlag(Context context) {
        // Returns 0 when the flag was never set.
        return prefs(context).getInt(KEY_REFRESH_FLAG, 0);
    }

    public static void setRefreshFlag(Context context, int flag) {
        // Stored as an int under its own key, apart from the change time, and written
        // synchronously with commit.
        prefs(context).edit().putInt(KEY_REFRESH_FLAG, flag).commit();
    }

    // ---- reader option ----

    public static void saveOption(Context context, int option) {
        // Stored under its own int key, independent of change_time and the refresh flag.
        prefs(context).edit().putInt(KEY_OPTION, option).commit();
    }
}
