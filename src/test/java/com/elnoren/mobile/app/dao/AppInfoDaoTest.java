/*
 * Exercises the subscribed-app DAO for one category: insert, lookup by app, owner and unit, update
 * and delete. It also checks that the same-named DAO in the app.db package sees the rows this one
 * writes for the same category.
 */
package com.elnoren.mobile.app.dao;

import android.content.Context;

import com.elnoren.mobile.app.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Subscribed apps are kept per category, one row per app, owner and unit; the other package's
 * DAO reads the same rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoDaoTest {

    /**
     * Every app gets unit "1" and the name 应用 plus its aid, so the later update can show that the
     * name survives when only the order changes.
     */
    private static AppInfo app(String aid, String owner, int order) {
        AppInfo app = new AppInfo();
        app.setAid(aid);
        app.setOwner(owner);
        app.setUnitId("1");
        app.setName("应用" + aid);
        app.setOrder(order);
        return app;
    }

    @Test
    public void appsAreKeptPerCategoryOwnerAndUnit() throws Exception {
        // both DAOs keep their instances across tests; an earlier test's would read its own database
        for (Class<?> c : new Class<?>[]{AppInfoDao.class, com.elnoren.mobile.app.db.AppInfoDao.class}) {
            // Both classes keep a static map named instances; clearing it makes getInstance create
            // new DAOs for this test's application.
            java.lang.reflect.Field f = c.getDeclaredField("instances");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        }
        Context context = RuntimeEnvironment.getApplication();
        AppInfoDao apps = AppInfoDao.getInstance(context, "100000001");
        // A second category id for the same application; its DAO must not see rows written under
        // 100000001.
        AppInfoDao otherCata = AppInfoDao.getInstance(context, "100000002");

        assertTrue(apps.insert(app("a1", "1001", 1)));
        assertTrue(apps.exists("a1", "1001", "1"));
        // The same app under owner 1002 is a different row, so it is not found.
        assertFalse(apps.exists("a1", "1002", "1"));
        assertFalse(otherCata.exists("a1", "1001", "1"));
        assertTrue(com.elnoren.mobile.app.db.AppInfoDao.getInstance(context, "100000001").exists("a1", "1001", "1"));

        // Saving the same aid, owner and unit again with order 7 changes that row in place.
        assertTrue(apps.update(app("a1", "1001", 7)));
        assertEquals(7, apps.query("a1", "1001", "1").getOrder());
        assertEquals("应用a1", apps.query("a1", "1001", "1").getName());

        assertTrue(apps.delete("a1", "1001", "1"));
        assertNull(apps.query("a1", "1001", "1"));
    }
}
