/*
 * Checks the channel reader after starting backend.Backend: two online load tasks fetch pages one
 * and two of channel np201 and store the items through one shared site DAO. A local load task then
 * reads page two back from that store, and the same DAO records which users read an article. The
 * static load helper runs any of these tasks and pumps the main looper until its listener gets a
 * result. The online loads must come first, since the local read only finds what they stored.
 */
package com.elnoren.mobile.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnoren.mobile.ApiConfig;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.rss.dao.RssSiteDao;
import com.fanzhou.task.TaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel reader fetches a channel page by page, keeps what it fetched for reading
 * offline, and remembers who read which article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class RssChannelLoadTest {

    /**
     * Registers a listener that collects the task's onPostExecute result and starts the task. It
     * then alternates a 100 ms idle of the main looper with a 50 ms sleep, for at most 200 rounds,
     * until a result arrives. If none arrives, out.get(0) throws IndexOutOfBoundsException and the
     * test fails there.
     */
    private static List<?> load(com.fanzhou.task.MyAsyncTask<String, Object, List<RssChannelItemInfo>> task, String... params) throws Exception {
        final List<Object> out = new ArrayList<Object>();
        task.setListener(new TaskListener() {
            @Override
            public void onPostExecute(Object result) {
                out.add(result);
            }
        });
        task.execute(params);
        for (int i = 0; i < 200 && out.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return (List<?>) out.get(0);
    }

    @Test
    public void pagesAreFetchedKeptAndMarkedRead() throws Exception {
        // Sets the static instance field of BaseDao.DbHelper to null by reflection, so the DAO
        // below cannot reuse a helper left over from an earlier test.
        java.lang.reflect.Field db = com.elnoren.mobile.dao.BaseDao.DbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        RssSiteDao site = RssSiteDao.getInstance(app, "np201");

        RssChannelOnlineLoadTask first = new RssChannelOnlineLoadTask(app);
        first.setSiteDao(site);
        // Page one gives 20 items and page two gives 5. The count of 25 shows that both pages
        // landed in the same site store.
        assertEquals(20, load(first, String.format(ApiConfig.URL_RSS_CHANNEL_CONTENT, "np201", 1), "示例日报").size());
        RssChannelOnlineLoadTask second = new RssChannelOnlineLoadTask(app);
        second.setSiteDao(site);
        second.setPage(2);
        assertEquals(5, load(second, String.format(ApiConfig.URL_RSS_CHANNEL_CONTENT, "np201", 2), "示例日报").size());
        assertEquals(25, site.count());

        RssChannelLocalLoadTask local = new RssChannelLocalLoadTask();
        local.setSiteDao(site);
        // Page two of the stored items starts at np201-21, the item right after page one's 20.
        local.setPage(2);
        List<?> kept = load(local);
        assertEquals(5, kept.size());
        assertEquals("np201-21", ((RssChannelItemInfo) kept.get(0)).getId());

        // Two readers of one article are joined with a comma in call order. An article nobody read
        // keeps null.
        site.addReadUser("np201-21", "1001");
        site.addReadUser("np201-21", "1002");
        assertEquals("1001,1002", site.get("np201-21").getAlreadyReadedUsers());
        assertTrue(site.get("np201-22").getAlreadyReadedUsers() == null);
    }
}
