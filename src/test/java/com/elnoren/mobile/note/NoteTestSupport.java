package com.elnoren.mobile.note;

import android.app.Application;

import com.elnoren.mobile.login.AccountTestSupport;

/**
 * Test helper for the notes part: the note DAOs and sync manager are singletons that outlive
 * Robolectric's application, so each test starts them again, on the stand-in backend, signed in
 * as zhangsan.
 */
public final class NoteTestSupport {

    private NoteTestSupport() {
    }

    public static Application signedIn() throws Exception {
        String[][] singletons = {
                {"com.elnoren.mobile.note.db.NoteDao", "instance"},
                {"com.elnoren.mobile.note.db.NoteBookDao", "instance"},
                {"com.elnoren.mobile.note.db.NoteImageDao", "instance"},
                {"com.elnoren.mobile.dao.BaseDao$DbHelper", "instance"},
                {"com.elnoren.mobile.note.NoteSyncManager", "instance"},
        };
        for (String[] s : singletons) {
            java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            Object old = f.get(null);
            if (old != null && s[0].endsWith("NoteSyncManager")) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(old);
            }
            f.set(null, null);
        }
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        return app;
    }

    /** Runs a full note sync on this thread, as NoteSyncManager would in the background. */
    public static String syncNow(Application app) {
        return new NoteCommitTask(app).commit();
    }
}
