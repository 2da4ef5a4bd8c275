/*
 * Covers the personal tab's list. Helpers find the tab's ListView and tap either a row by resource
 * key or a header by index, with header indices shifted past the pull-to-refresh row. The tests
 * check that rows start the bookshelf or a web viewer whose page is fetched, and that a
 * subscription posted through a web page's bridge appears as a row. They also check that the
 * recently viewed screen lists an opened special but not the unopened bookshelf, and that each
 * header starts its screen. Finally, the flower appears for a user who logs in after the tab
 * exists and opens its detail dialog. Each started intent is taken in turn by nextStarted.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.main.ui.MySubDataSearchActivity;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.ResCourseActivity;
import com.elnoren.mobile.resource.flower.FlowerDetailDialog;
import com.elnoren.mobile.webapp.WebAppTestSupport;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.bookshelf.BookShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.elnoren.mobile.resource.ResourceTestSupport.nextStarted;
import static com.elnoren.mobile.resource.ResourceTestSupport.row;

/**
 * The personal tab's list: a row opens its resource, also one added through its web page, the
 * opened specials come back under "最近浏览", the header rows open their screens, and
 * the user's flower opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonalListTest {

    static ListView list(MyAndFriendsSubDataFragment tab) {
        return (ListView) tab.getView().findViewById(R.id.listView);
    }

    /**
     * The row is looked up by key on every call, because the list can change between taps.
     */
    static void clickRow(MyAndFriendsSubDataFragment tab, String key) throws InterruptedException {
        ListView list = list(tab);
        AccountTestSupport.tapRow(list, row(list, key));
    }

    /** Header 0 is the list's pull-to-refresh row; the fragment's own headers follow it. */
    static void clickHeader(MyAndFriendsSubDataFragment tab, int index) throws InterruptedException {
        ListView list = list(tab);
        AccountTestSupport.tap(AccountTestSupport.row(list, index + 1));
    }

    @Test
    public void rowOpensItsResource() throws Exception {
        Application app = com.elnoren.mobile.resource.ResourceTestSupport.signedIn();
        MyAndFriendsSubDataFragment tab = com.elnoren.mobile.resource.ResourceTestSupport.personalTab(app);

        // "tushu" is the bookshelf row, and it opens BookShelf with the title "书架".
        clickRow(tab, "tushu");
        Intent shelf = nextStarted(tab.getActivity());
        assertEquals(BookShelf.class.getName(), shelf.getComponent().getClassName());
        assertEquals("书架", shelf.getStringExtra("title"));

        // A special opens in the web viewer. Fetching its URL checks that the served page carries
        // the same title.
        clickRow(tab, "1_s101");
        Intent special = nextStarted(tab.getActivity());
        assertEquals(WebAppViewerActivity.class.getName(), special.getComponent().getClassName());
        WebViewerParams page = special.getParcelableExtra("webViewerParams");
        assertEquals("数学文化专题", page.getTitle());
        assertTrue(com.elnoren.http.util.HttpUtil.get(page.getUrl()).contains("数学文化专题"));

        // a newspaper added through its page (the page's bridge asks the app to subscribe) is listed, and
        // its row opens the page of its issues
        WebAppViewerActivity paperPage = WebAppTestSupport.open(WebAppCommonViewer.class,
                "http://learn.example/webapp/scribe/index?skey=np201&stype=np");
        // The bridge message asks the app to subscribe to the newspaper described in the JSON. The
        // subscription is applied asynchronously, so the test waits for a row keyed "np201".
        WebAppTestSupport.post(paperPage, "CLIENT_SUBSCRIBE_RES", "{\"ignoreFolder\":1,\"cataid\":\"100000005\",\"key\":\"np201\","
                + "\"cataName\":\"报纸\",\"content\":{\"uuid\":\"np201\",\"channel\":\"示例日报\",\"cataId\":\"100000005\"}}");
        AccountTestSupport.settle(() -> row(list(tab), "np201") >= 0);
        clickRow(tab, "np201");
        // The newspaper row opens a web viewer titled with the channel name from the posted
        // content, and its page lists the issues.
        WebViewerParams paper = nextStarted(tab.getActivity()).getParcelableExtra("webViewerParams");
        assertEquals("示例日报", paper.getTitle());
        assertTrue(com.elnoren.http.util.HttpUtil.get(paper.getUrl()).contains("第25期"));
    }

    @Test
    public void recentlyViewedListsWhatWasOpened() throws Exception {
        Application app = com.elnoren.mobile.resource.ResourceTestSupport.signedIn();
        MyAndFriendsSubDataFragment tab = com.elnoren.mobile.resource.ResourceTestSupport.personalTab(app);
        clickRow(tab, "1_s101");
        // This consumes the special's intent, so the next nextStarted returns the one started by
        // the header.
        nextStarted(tab.getActivity());

        // Header 1 opens the recently viewed list as a FolderShelfFragment, given a folder with a
        // fixed id. Building the container from that intent then runs the fragment.
        clickHeader(tab, 1);
        Intent recent = nextStarted(tab.getActivity());
        assertEquals(FolderShelfFragment.class.getName(), recent.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        assertEquals(-65281L, ((FolderInfo) recent.getParcelableExtra("folder")).getCfid());
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, recent).setup().get();
        ListView shelf = (ListView) page.findViewById(R.id.lvFolder);
        // Only the special opened above is listed. "tushu" was not opened in this test, so it is
        // absent.
        AccountTestSupport.settle(() -> row(shelf, "1_s101") >= 0);
        assertTrue(row(shelf, "1_s101") >= 0);
        assertEquals(-1, row(shelf, "tushu"));
    }

    @Test
    public void headerRowsOpenTheirScreens() throws Exception {
        Application app = com.elnoren.mobile.resource.ResourceTestSupport.signedIn();
        MyAndFriendsSubDataFragment tab = com.elnoren.mobile.resource.ResourceTestSupport.personalTab(app);
        // Entries follow the header order. The null at index 1 skips the recently viewed header,
        // which is checked in its own test.
        String[] screens = {MySubDataSearchActivity.class.getName(), null, ResCourseActivity.class.getName(),
                FragmentContainerActivity.class.getName(), DownloadCenterActivity.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) {
                continue;
            }
            clickHeader(tab, i);
            assertEquals(screens[i], nextStarted(tab.getActivity()).getComponent().getClassName());
        }
        // Index 3 starts FragmentContainerActivity and was consumed in the loop. It is tapped
        // again here to read which fragment it hosts, NoteListFragment.
        clickHeader(tab, 3);
        assertEquals(NoteListFragment.class.getName(),
                nextStarted(tab.getActivity()).getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
    }

    @Test
    public void flowerBesideTheLibraryOpensItsDetail() throws Exception {
        // the 我的 tab is made while a guest, and the user logs in from its search bar
        Application app = com.elnoren.mobile.resource.ResourceTestSupport.signedIn();
        AccountTestSupport.logout();
        // After logging out, the test starts the main screen and logs in again. The personal tab
        // is then found by the tag "tabPersonal".
        MainTabActivity main = ContactsTestSupport.startAndLogIn(app, "zhangsan").get();
        MyAndFriendsSubDataFragment tab = (MyAndFriendsSubDataFragment)
                main.getSupportFragmentManager().findFragmentByTag("tabPersonal");
        View flower = tab.getView().findViewById(R.id.userFlower);
        // The flower stays hidden until both rule and figures have loaded, so the test waits for
        // it to become visible before tapping it.
        AccountTestSupport.settle(() -> flower.getVisibility() == View.VISIBLE);
        AccountTestSupport.tap(flower);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FlowerDetailDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ContactsTestSupport.close();
    }
}
