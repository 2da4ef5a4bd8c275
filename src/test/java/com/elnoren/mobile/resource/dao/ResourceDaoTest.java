/*
 * Runs ResourceDao against a fresh local database. setUp clears two singletons so that each test
 * builds its own DAO and helper. The test then inserts folders and items for two owners, counts
 * what sits at the top level and inside a folder, and deletes a folder to check that the delete
 * cascades. Folders are built from FolderInfo through ResourceUtils.folderToResource, and items
 * are made directly as Resource rows in one unit.
 */
package com.elnoren.mobile.resource.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The local library keeps each user's items per folder; deleting a folder removes its
 * sub-folders and everything in them, and nothing of another user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ResourceDaoTest {

    private ResourceDao dao;

    @Before
    public void setUp() throws Exception {
        // The DAO and the database helper each keep a static "instance". Setting both to null
        // forces getInstance to build new ones for this test's application instead of reusing an
        // earlier test's.
        for (Class<?> c : new Class<?>[]{ResourceDao.class, BaseDao.DbHelper.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        dao = ResourceDao.getInstance(app);
    }

    /**
     * The parent is the containing folder's cfid, with 0 meaning the top level. The cfid is the
     * folder's own id.
     */
    private Resource folder(String owner, long cfid, long parent) {
        FolderInfo info = new FolderInfo();
        info.setCfid(cfid);
        info.setPid(parent);
        info.setFolderName("f" + cfid);
        info.setUid(owner);
        info.setUnitId("100");
        return ResourceUtils.folderToResource(info);
    }

    /**
     * Here the cfid is the folder that holds the item, with 0 meaning the top level.
     */
    private Resource item(String owner, String key, long cfid) {
        Resource r = new Resource();
        r.setOwner(owner);
        r.setUnitId("100");
        r.setCataid("100000001");
        r.setKey(key);
        r.setCfid(cfid);
        return r;
    }

    @Test
    public void deletingAFolderDeletesWhatItHolds() {
        assertTrue(dao.insert(folder("1001", 10, 0)));
        dao.insert(folder("1001", 11, 10));
        dao.insert(item("1001", "a", 10));
        dao.insert(item("1001", "b", 11));
        dao.insert(item("1001", "c", 0));
        dao.insert(item("1002", "d", 10));

        // User 1001's top level holds folder 10 and item c, giving 2. Folder 10 holds sub-folder
        // 11 and item a, also giving 2.
        assertEquals(2, dao.queryMainList("1001", "100").size());
        assertEquals(2, dao.queryByFolder("1001", "100", 10).size());

        // Deleting folder 10 removes folder 10, sub-folder 11, item a and item b, which is 4 rows.
        // Item c at the top level stays, and so does item d, because it belongs to user 1002 even
        // though it names folder 10.
        assertEquals(4, dao.deleteFolderResources("1001", "100", 10));
        assertEquals(1, dao.queryAll("1001", "100").size());
        assertEquals("c", dao.queryAll("1001", "100").get(0).getKey());
        assertEquals(1, dao.queryAll("1002", "100").size());
    }
}
