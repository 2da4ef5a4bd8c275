/*
 * Covers the favorites screen for a user with one saved article and for a user with none.
 * Favorites are stored per current user id, so each test logs in on a fresh app before storing or
 * opening anything. The open helper waits until the activity's asynchronous load has finished.
 */
package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.rss.data.RssFavoriteManager;
import com.fanzhou.document.RssFavoriteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My favorites: the articles the user saved are listed and open their page; with none, the
 * empty view shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class RssFavoriteActivityTest {

    /**
     * Spins until isLoading turns false, so favorites and the empty view reflect the finished
     * load.
     */
    static RssFavoriteActivity open() throws InterruptedException {
        RssFavoriteActivity activity = Robolectric.buildActivity(RssFavoriteActivity.class).setup().get();
        AccountTestSupport.settle(() -> !activity.isLoading);
        return activity;
    }

    @Test
    public void savedArticlesAreListedAndOpen() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        RssFavoriteInfo fav = new RssFavoriteInfo();
        fav.setId("fav-lisi-1");
        fav.setTitle("图书馆开放时间调整");
        fav.setUrl("http://learn.example/news/1");
        // Stored under the current user's id, so this must run after loginAs.
        RssFavoriteManager.getInstance(app, AccountManager.getInstance(app).getCurrentUserId()).add(fav);

        RssFavoriteActivity activity = open();
        assertEquals(1, activity.favorites.size());
        // The list is found as the first child of the empty view's parent.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.view_no_content).getParent()).getChildAt(0);
        // Tapping the only row must start an activity whose data is the favorite's URL.
        AccountTestSupport.tapRow(list, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://learn.example/news/1", page.getDataString());
    }

    @Test
    public void noFavoritesShowsTheEmptyView() throws Exception {
        // wangwu has saved nothing, so only the empty view appears.
        AccountTestSupport.loginAs(AccountTestSupport.freshApp(), "wangwu", "123456");
        RssFavoriteActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_content).getVisibility());
    }
}
