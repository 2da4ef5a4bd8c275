package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.ResourceTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * R8: a row of the library swiped left shows its actions; its delete, confirmed, takes the
 * resource out of the library on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SwipeRowsTest {

    @Test
    public void swipedRowDeletesItsResource() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        ListView list = (ListView) tab.getView().findViewById(R.id.listView);
        View row = ResourceTestSupport.shownRow(list, ResourceTestSupport.row(list, "1_s101"));

        ResourceTestSupport.swipeLeft(list, row);
        assertTrue(row.getScrollX() > 0);
        ResourceTestSupport.tap(row.findViewById(R.id.tvDelete));
        ResourceTestSupport.tap(ResourceTestSupport.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));

        AccountTestSupport.settle(() -> !serverHas("1_s101"));
        assertFalse(serverHas("1_s101"));
        assertTrue(serverHas("tushu"));
    }

    private static boolean serverHas(String key) {
        try {
            return ResourceTestSupport.serverLibrary().contains(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
