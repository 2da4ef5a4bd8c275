/*
 * Covers three paths from library rows into content. A video app row opens
 * ContentCenterVideoActivity, whose channel opens RssChannelContentActivity with its articles. The
 * channel app row opens MyRss, which lists a channel the user adds through the app market; opening
 * one of its articles must load a page holding that article's body. A video channel kept in the
 * library opens the player straight away on its newest episode. Each screen is built from the
 * intent the previous one fired, and every row is checked as visible before it is clicked.
 */
package com.elnoren.mobile.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contentcenter.video.ui.ContentCenterVideoActivity;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.home.ui.MyRss;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.rss.ui.RssChannelContentActivity;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The video app of the library opens the content center's video channels; a channel opens
 * in the channel reader, which lists its articles. The channel app lists the channels the user
 * keeps in his library, also one added in the app market, whose article opens on its page; a video
 * channel of it plays its own newest episode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ContentCenterTest {

    /**
     * Finds the row by resource key, checks that it is visible and has a height, and clicks it
     * through the ListView. It returns the intent the tab's activity fired, so the caller can
     * build the next screen.
     */
    static Intent openRow(MyAndFriendsSubDataFragment tab, String key) throws Exception {
        ListView list = (ListView) tab.getView().findViewById(R.id.listView);
        int at = ResourceTestSupport.row(list, key);
        View row = ResourceTestSupport.shownRow(list, at);
        assertTrue(row.isShown() && row.getHeight() > 0);
        // The row view, its position and its id are all passed as at to performItemClick.
        list.performItemClick(row, at, at);
        return ResourceTestSupport.nextStarted(tab.getActivity());
    }

    /**
     * Wraps ResourceTestSupport.shownRow with the same visibility and height check that openRow
     * makes.
     */
    static View shownRow(ListView list, int at) throws InterruptedException {
        View row = ResourceTestSupport.shownRow(list, at);
        assertTrue(row.isShown() && row.getHeight() > 0);
        return row;
    }

    @Test
    public void videoChannelsOpenInTheReader() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        ResourceTestSupport.addToLibrary("", "100000009", "myvideo", "{\"appId\":\"myvideo\",\"name\":\"视频\",\"cataId\":\"100000009\"}");
        Intent open = openRow(ResourceTestSupport.personalTab(app), "myvideo");
        assertEquals(ContentCenterVideoActivity.class.getName(), open.getComponent().getClassName());

        ContentCenterVideoActivity center = Robolectric.buildActivity(ContentCenterVideoActivity.class, open).setup().get();
        ListView channels = (ListView) center.findViewById(R.id.listView);
        // The channel list fills asynchronously, so the test waits for exactly two items; the item
        // at position 1 is the channel's title string.
        AccountTestSupport.settle(() -> channels.getCount() == 2);
        assertEquals("名校公开课", channels.getItemAtPosition(1));
        channels.performItemClick(shownRow(channels, 1), 1, 1);
        Intent read = ResourceTestSupport.nextStarted(center);
        assertEquals("contentCenter", read.getStringExtra("from"));
        assertEquals(1, read.getIntExtra("position", -1));
        // The reader gets its origin, the clicked position and a cataId through plain string and
        // int extras.
        assertEquals("-3", read.getStringExtra("cataId"));

        RssChannelContentActivity reader = Robolectric.buildActivity(RssChannelContentActivity.class, read).setup().get();
        ListView articles = (ListView) reader.findViewById(R.id.lvRssChannelContent);
        // The articles load asynchronously; more than 20 rows confirms that a full page arrived.
        AccountTestSupport.settle(() -> articles.getAdapter().getCount() > 20);
        assertTrue(articles.getAdapter().getCount() > 20);
    }

    @Test
    public void myChannelsAreTheOnesKeptInTheLibrary() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        ResourceTestSupport.addToLibrary("", "100000011", "v501", "{\"uuid\":\"v501\",\"siteId\":\"v501\",\"channel\":\"纪录片精选\",\"cataId\":\"100000011\",\"resourceType\":3}");
        // The "rss" app row is what opens MyRss below, while v501 is a video channel kept in the
        // library alongside it.
        ResourceTestSupport.addToLibrary("", "100000009", "rss", "{\"appId\":\"rss\",\"name\":\"我的订阅\",\"cataId\":\"100000009\"}");
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        // the user adds a channel from the app market of the "+" menu
        AccountTestSupport.tap(tab.getView().findViewById(R.id.btnScan));
        GroupTestSupport.clickInPopup("应用市场");
        FragmentContainerActivity market = Robolectric.buildActivity(FragmentContainerActivity.class,
                ResourceTestSupport.nextStarted(tab.getActivity())).setup().get();
        // The market's list has no known id here, so the first ListView in the window is taken.
        ListView offered = ContactsTestSupport.find(market.getWindow().getDecorView(), ListView.class, v -> true);
        AccountTestSupport.settle(() -> ResourceTestSupport.row(offered, "rss301") >= 0);
        // ibtnAdd on the rss301 row adds that channel to the library before MyRss is opened.
        AccountTestSupport.tap(shownRow(offered, ResourceTestSupport.row(offered, "rss301")).findViewById(R.id.ibtnAdd));
        Intent open = openRow(tab, "rss");
        assertEquals(MyRss.class.getName(), open.getComponent().getClassName());

        MyRss mine = Robolectric.buildActivity(MyRss.class, open).setup().get();
        ListView channels = (ListView) mine.findViewById(R.id.listView);
        // There is no wait here: the two items are expected as soon as setup returns.
        assertEquals(2, channels.getCount());
        assertEquals("科技资讯", channels.getItemAtPosition(1));
        channels.performItemClick(shownRow(channels, 1), 1, 1);
        Intent read = ResourceTestSupport.nextStarted(mine);
        // The reader receives the market-added channel as a parcelable RssChannelInfo.
        assertEquals("rss301", ((RssChannelInfo) read.getParcelableExtra("channelInfo")).getUuid());

        RssChannelContentActivity reader = Robolectric.buildActivity(RssChannelContentActivity.class, read).setup().get();
        ListView articles = (ListView) reader.findViewById(R.id.lvRssChannelContent);
        AccountTestSupport.settle(() -> articles.getAdapter().getCount() > 20);
        int first = 0;
        // Leading rows that are not articles are skipped; after the wait above at least one
        // RssChannelItemInfo is expected.
        while (!(articles.getItemAtPosition(first) instanceof RssChannelItemInfo)) {
            first++;
        }
        String title = ((RssChannelItemInfo) articles.getItemAtPosition(first)).getTitle();
        AccountTestSupport.tap(shownRow(articles, first));
        // the pager's current page (Robolectric lays a WebView out at no size)
        ViewPager pager = ContactsTestSupport.find(reader.getWindow().getDecorView(), ViewPager.class, View::isShown);
        // A WebView counts as the current page when its parent's left edge equals the pager's
        // horizontal scroll, since each page sits at its own offset.
        java.util.function.Predicate<WebView> current = v -> ((View) v.getParent()).getLeft() == pager.getScrollX();
        AccountTestSupport.settle(() -> ContactsTestSupport.find(pager, WebView.class, current) != null);
        WebView page = ContactsTestSupport.find(pager, WebView.class, current);
        // The WebView loads nothing real under Robolectric, so the last URL it was given is
        // fetched over HTTP and the body is checked for the article title followed by 正文.
        String shown = HttpUtils.getContent(Shadows.shadowOf(page).getLastLoadedUrl(), true);
        assertTrue(shown, shown.contains(title + "正文"));
    }

    @Test
    public void aVideoChannelOfTheLibraryPlaysItsNewestEpisode() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        ResourceTestSupport.addToLibrary("", "100000011", "v502", "{\"uuid\":\"v502\",\"siteId\":\"v502\",\"channel\":\"名校公开课\",\"cataId\":\"100000011\",\"resourceType\":3}");
        Intent open = openRow(ResourceTestSupport.personalTab(app), "v502");
        // The row's intent starts the video player directly, with no channel screen in between.
        SsvideoPlayerActivity player = Robolectric.buildActivity(SsvideoPlayerActivity.class, open).setup().get();
        VideoView video = ContactsTestSupport.find(player.getWindow().getDecorView(), VideoView.class, v -> true);
        // The VideoView is polled until a URI has been set, because the episode is looked up
        // asynchronously.
        AccountTestSupport.settle(() -> Shadows.shadowOf(video).getVideoURIString() != null);
        // the first of the articles the channel's reader lists, newest first
        assertEquals("http://learn.example/fanya/video/v502-1.mp4", Shadows.shadowOf(video).getVideoURIString());
    }
}
