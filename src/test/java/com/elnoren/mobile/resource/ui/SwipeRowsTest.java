/*
 * Sets up a folder 资料 on the server holding 1_s101, while tushu stays at the top level of the
 * library. It swipes the tushu row of the library, and then the 1_s101 row inside the folder,
 * deleting each through its confirmed delete button. After each delete it polls the server. Last,
 * it looks for the 好友收藏 placeholder row and checks that a swipe leaves it unmoved.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A row of the library, or of a folder, swiped left shows its actions; its delete, confirmed,
 * takes the resource out of the library on the server. The placeholder row of friends' collections
 * (好友收藏) is no library item and has no actions to swipe to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SwipeRowsTest {

    @Test
    public void swipedRowDeletesItsResource() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        String cfid = new JSONObject(HttpUtils.getContent(ApiUrls.getCreateFolderUrl("-1", "资料", 0, app), true)).getString("msg");
        HttpUtils.getContent(ApiUrls.moveFolderUserSubs(app, cfid, "1_s101", "100000001"), true);
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        ListView list = (ListView) tab.getView().findViewById(R.id.listView);
        // tushu is at the top level, so its row is in the library list itself.
        View row = ResourceTestSupport.shownRow(list, ResourceTestSupport.row(list, "tushu"));

        ResourceTestSupport.swipeLeft(list, row);
        // A positive scrollX shows the row has slid left to reveal its action buttons.
        assertTrue(row.getScrollX() > 0);
        deleteSwiped(row);
        AccountTestSupport.settle(() -> !serverHas("tushu"));
        assertFalse(serverHas("tushu"));
        // Deleting a top-level row leaves the resource inside the folder untouched.
        assertTrue(serverHas("1_s101"));

        // The folder row is found by name with MoveFolderDialogTest's helper and opened like any
        // library row.
        AccountTestSupport.tapRow(list, MoveFolderDialogTest.folderRow(list, "资料"));
        FragmentContainerActivity folder = Robolectric.buildActivity(FragmentContainerActivity.class,
                ResourceTestSupport.nextStarted(tab.getActivity())).setup().get();
        ListView shelf = (ListView) folder.findViewById(R.id.lvFolder);
        AccountTestSupport.settle(() -> ResourceTestSupport.row(shelf, "1_s101") >= 0);
        View inFolder = ResourceTestSupport.shownRow(shelf, ResourceTestSupport.row(shelf, "1_s101"));
        ResourceTestSupport.swipeLeft(shelf, inFolder);
        assertTrue(inFolder.getScrollX() > 0);
        deleteSwiped(inFolder);
        AccountTestSupport.settle(() -> !serverHas("1_s101"));
        assertFalse(serverHas("1_s101"));
        // Removing the folder's only resource still leaves the folder itself in the library,
        // checked by its id.
        assertTrue(serverHas(cfid));

        int at = -1;
        // The loop stops at the first row whose cataid is "CATA_TAG". A non-matching row resets at
        // to -1, so at stays -1 if no such row exists.
        for (int i = 0; i < list.getAdapter().getCount() && at < 0; i++) {
            Object item = list.getAdapter().getItem(i);
            at = item instanceof Resource && "CATA_TAG".equals(((Resource) item).getCataid()) ? i : -1;
        }
        View placeholder = ResourceTestSupport.shownRow(list, at);
        ResourceTestSupport.swipeLeft(list, placeholder);
        // A scrollX still at 0 after the swipe shows the placeholder has no actions to reveal.
        assertEquals(0, placeholder.getScrollX());
    }

    /**
     * Presses the swiped row's delete button, then confirms in the latest dialog shown.
     */
    private static void deleteSwiped(View row) {
        ResourceTestSupport.tap(row.findViewById(R.id.tvDelete));
        ResourceTestSupport.tap(ResourceTestSupport.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    /**
     * A failing server call is rethrown as an AssertionError, so an error ends the test rather
     * than counting as absent, unlike the polling in SubjectListFragmentTest.
     */
    private static boolean serverHas(String key) {
        try {
            return ResourceTestSupport.serverLibrary().contains(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
