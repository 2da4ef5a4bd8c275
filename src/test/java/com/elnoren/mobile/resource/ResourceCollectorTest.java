/*
 * A Robolectric test of ResourceCollector is given another user's resources: two channel entries
 * and one folder made by ResourceUtils.folderToResource. 1_s900 is already in the viewer's local
 * store. startCollect reports through CollectCallback, and the test expects a count of 1 with its
 * text. It also expects 1_s901 stored locally, two local rows in all, and a server library grown
 * by exactly one.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * "subscribe all" on another user's study room adds to the viewer's library, here and on the
 * server, what he does not keep yet; folders of the other user are not copied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ResourceCollectorTest {

    @Test
    public void collectsWhatIsMissing() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        UserInfo user = AccountManager.getInstance(app).getCurrentUser();
        // A bare Activity is enough as the collector's context; none of the app's own screens is
        // built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This size is taken after signedIn, so it is the baseline for the server library's growth
        // by one.
        int before = ResourceTestSupport.serverLibrary().size();

        List<Resource> his = new ArrayList<Resource>();
        for (String key : new String[]{"1_s900", "1_s901"}) {
            Resource r = new Resource();
            r.setCataid("100000001");
            r.setKey(key);
            r.setContent("{\"name\":\"" + key + "\"}");
            his.add(r);
        }
        FolderInfo info = new FolderInfo();
        info.setCfid(4242);
        his.add(ResourceUtils.folderToResource(info));
        // kept has the same key and cataid as the first of his resources, under the viewer's own
        // id and unit. That makes 1_s900 already held, so it must not be collected again.
        Resource kept = new Resource();
        kept.setCataid("100000001");
        kept.setKey("1_s900");
        kept.setOwner(user.getId());
        kept.setUnitId(user.getUnitId());
        ResourceDao.getInstance(app).insert(kept);

        final String[] done = {null};
        ResourceCollector collector = new ResourceCollector(activity, his);
        collector.setCallback(new ResourceCollector.CollectCallback() {
            @Override
            public void onComplete(int count, String text) {
                // Count and text are joined as "count:text", so one comparison checks both. done
                // stays null until the callback runs, and that is the settle condition.
                done[0] = count + ":" + text;
            }
        });
        collector.startCollect();
        AccountTestSupport.settle(() -> done[0] != null);

        assertEquals("1:已收藏1项", done[0]);
        assertTrue(ResourceDao.getInstance(app).exists(user.getId(), user.getUnitId(), "1_s901", "100000001"));
        // The two local rows are the kept 1_s900 and the newly collected 1_s901; the folder with
        // cfid 4242 adds none.
        assertEquals(2, ResourceDao.getInstance(app).queryAll(user.getId(), user.getUnitId()).size());
        assertEquals(before + 1, ResourceTestSupport.serverLibrary().size());
    }
}
