/*
 * Starts the home tab so that ScholarshipManager holds the app's bridge, then drives that bridge
 * as the scholarship screens would. It adds a favourite and waits until the cache's last update
 * time turns positive before checking it. It removes the favourite and polls until it is gone.
 * Finally it asks for a channel's topic list and checks which activity is started, and with what
 * "from" value.
 */
package com.elnoren.mobile.resource2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.fanzhou.document.RssFavoriteInfo;
import com.fanzhou.scholarship.ScholarshipDelegate;
import com.fanzhou.scholarship.ScholarshipManager;
import com.fanzhou.scholarship.ui.ResourceChannelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home tab hands the scholarship screens this bridge; through it they keep the signed-in
 * user's favourites and open a channel's topic list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ScholarshipAdapterTest {

    @Test
    public void bridgeKeepsFavouritesAndOpensTopics() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        // Building MainTabActivity is what installs the bridge in ScholarshipManager, as the
        // instanceof check next shows; it is also the activity that later starts the topic list.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class)).setup().get();
        ScholarshipDelegate bridge = ScholarshipManager.getInstance().getAdapter();
        assertTrue(bridge instanceof ScholarshipAdapter);

        RssFavoriteInfo fav = new RssFavoriteInfo();
        fav.setId("np201-3");
        fav.setTitle("第23期");
        bridge.addFavorite(fav);
        // The favourite is written asynchronously; a positive last update time in RssCacheUtil is
        // taken as the sign that the write landed.
        AccountTestSupport.settle(() -> RssCacheUtil.getLastUpdateTime(app) > 0);
        assertTrue(bridge.isFavorite("np201-3"));
        bridge.removeFavorite(fav);
        // Removal is asynchronous as well, so isFavorite is polled until it turns false.
        AccountTestSupport.settle(() -> !bridge.isFavorite("np201-3"));
        assertFalse(bridge.isFavorite("np201-3"));

        bridge.openTopicList("1001", "100", ResourceChannelActivity.CHANNEL_FIRST);
        // The topic list is started from the main activity the bridge was installed by.
        Intent topics = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), topics.getComponent().getClassName());
        // CHANNEL_FIRST arrives at TopicListActivity as the int 5 under "from" in the "args"
        // bundle.
        assertEquals(5, topics.getBundleExtra("args").getInt("from"));
    }
}
