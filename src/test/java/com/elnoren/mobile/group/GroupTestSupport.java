package com.elnoren.mobile.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the group part: the stand-in backend, and a signed-in user (one of the seeded
 * accounts) set as the login screen leaves it.
 */
public final class GroupTestSupport {

    private GroupTestSupport() {
    }

    public static Application signIn(String puid, String name) throws Exception {
        java.lang.reflect.Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setId(puid);
        user.setName(name);
        user.setRealName(name);
        AccountManager.getInstance(app).setCurrentUser(user);
        return app;
    }

    /** Runs the main looper until done (background work talks to the backend), at most 20 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
