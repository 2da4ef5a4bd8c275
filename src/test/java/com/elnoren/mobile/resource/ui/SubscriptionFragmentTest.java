/*
 * Builds a folder shelf from a FolderInfo extra and taps its header bar, which must start the
 * subscription home. That home lists the library first and then the market's recommendations. The
 * test checks that the recommended special comes after the library item tushu and that tapping it
 * opens the resource's web viewer with its title.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.SubscriptionParentFragment;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.webapp.WebViewerParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * A folder's header bar opens the subscription home, which lists the library and then what
 * the market recommends beyond it; a recommended row opens its resource.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SubscriptionFragmentTest {

    @Test
    public void libraryAndRecommendationsAreListed() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        // The home lists the library from the local store, so the personal tab is loaded first to
        // sync it.
        ResourceTestSupport.personalTab(app); // the library synced into the local store
        FolderInfo folder = new FolderInfo();
        folder.setCfid(77);
        folder.setFolderName("文件夹");
        Intent shelfIntent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, FolderShelfFragment.class.getName())
                .putExtra("folder", folder);
        FragmentContainerActivity shelf = Robolectric.buildActivity(FragmentContainerActivity.class, shelfIntent).setup().get();
        AccountTestSupport.tap(shelf.findViewById(R.id.headerBar));
        // This reads Robolectric's record of the next started activity directly, rather than going
        // through ResourceTestSupport.nextStarted.
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        // FragmentContainerActivity picks the fragment to host from the EXTRA_FRAGMENT string.
        assertEquals(SubscriptionParentFragment.class.getName(), intent.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));

        FragmentContainerActivity home = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listView);
        // The wait is on the recommended row, since the recommendations are listed after the
        // library.
        AccountTestSupport.settle(() -> ResourceTestSupport.row(list, "1_s102") >= 0);
        assertTrue(ResourceTestSupport.row(list, "tushu") >= 0);
        // The order check means library rows must come before recommendations.
        assertTrue(ResourceTestSupport.row(list, "1_s102") > ResourceTestSupport.row(list, "tushu"));

        int at = ResourceTestSupport.row(list, "1_s102");
        AccountTestSupport.tapRow(list, at);
        Intent opened = ResourceTestSupport.nextStarted(home);
        // The opened viewer carries a WebViewerParams whose title is the special's name.
        assertEquals("古诗词鉴赏", ((WebViewerParams) opened.getParcelableExtra("webViewerParams")).getTitle());
    }
}
