/*
 * Starts MainTabActivity for a signed-in user and checks the home tab fragment found by the tag
 * "tabHome". It checks the unit's name in the title bar and the embedded web fragment's URL, and
 * fetches that URL to check the served page. It then checks that the "+" menu's first row starts
 * the scanner for a result and that the photo starts the personal centre inside a fragment
 * container.
 */
package com.elnoren.mobile.resource.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.personcenter.PersonCenterFragment;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.google.zxing.client.android.CaptureActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The first tab is the unit homepage: the unit's title and its home page in the web view; its
 * "+" menu scans, and the photo opens the personal centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class UnitHomeFragmentTest {

    @Test
    public void homeTabShowsTheUnitAndOpensItsEntries() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class)).setup().get();
        // setup() has already attached the tab fragments, so the lookup by tag finds the home
        // fragment with its view built.
        UnitHomeFragment home = (UnitHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tabHome");
        assertEquals("示例单位", ((TextView) home.getView().findViewById(R.id.tvAppTitle)).getText().toString());
        Fragment web = home.getChildFragmentManager().findFragmentById(R.id.flContainer);
        // The child web fragment's arguments hold a WebViewerParams under "webViewerParams", and
        // its URL must be the home page URL.
        assertEquals(ApiUrls.getHomePageUrl(), ((WebViewerParams) web.getArguments().getParcelable("webViewerParams")).getUrl());
        // Fetching the URL checks that the server actually serves the unit's home page there.
        assertTrue(com.elnoren.http.util.HttpUtil.get(ApiUrls.getHomePageUrl()).contains("示例大学主页"));

        AccountTestSupport.tap(home.getView().findViewById(R.id.btnAdd));
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        AccountTestSupport.tapRow(menu, 0);
        // The scanner is started for a result, so it is read from getNextStartedActivityForResult
        // and not from the plain started list.
        assertEquals(CaptureActivity2.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        AccountTestSupport.tap(home.getView().findViewById(R.id.rl_photo));
        // The personal centre is not its own activity. The intent names PersonCenterFragment as
        // the fragment for FragmentContainerActivity to host.
        Intent centre = ResourceTestSupport.nextStarted(main);
        assertEquals(PersonCenterFragment.class.getName(), centre.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
    }
}
