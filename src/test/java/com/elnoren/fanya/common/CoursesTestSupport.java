package com.elnoren.fanya.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.unit.dao.UnitInfoManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.user.dao.UserInfoManager;

import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the courses part: the stand-in backend, a fresh account state (its singletons
 * outlive Robolectric's application) with zhangsan (1001, also his course-server uid) signed in,
 * and no course state left from another test.
 */
public final class CoursesTestSupport {

    private CoursesTestSupport() {
    }

    public static Application signedIn(String uid, String name) throws Exception {
        for (Class<?> c : new Class<?>[]{AccountManager.class, UserInfoManager.class, UnitInfoManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setId(uid);
        user.setName(name);
        user.setUnitId("100");
        user.setJsonString("{\"accountInfo\":{\"cx_fanya\":{\"uid\":\"" + uid + "\"}}}");
        AccountManager.getInstance(app).setCurrentUser(user);
        AccountManager.getInstance(app).getCurrentUser().setLoginState(1);
        CacheCleaner.reset(null, null, null, null, null, null);
        AppConfig.currentSession = null;
        AppConfig.course = null;
        return app;
    }

    public interface Check {
        void run() throws Exception;
    }

    /** Runs the check offline: every request goes to a closed port, so the app's requests get no answer. */
    public static void offline(Check check) throws Exception {
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            check.run();
        } finally {
            ProxySelector.setDefault(online);
        }
    }

    /** Runs the main looper until done (background tasks talk to the backend), at most 20 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
