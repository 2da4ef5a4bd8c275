/*
 * Runs end to end against the server that ResourceTestSupport.signedIn prepares. It creates a
 * folder named 资料, moves resource 1_s101 into it, and opens that folder from the personal tab. It
 * then opens the batch editor from the folder's menu, ticks the resource and confirms the delete.
 * Robolectric does not launch activities by itself, so each screen is built from the intent the
 * previous screen fired. At the end the server library must have lost only the ticked resource.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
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
 * A folder's menu (添加班级) opens the batch editor on what the folder holds; the ticked
 * resources are deleted on the server at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ResourceEditFragmentTest {

    @Test
    public void tickedResourcesAreDeletedTogether() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        // The "msg" field of the create-folder response holds the new folder's id, which the move
        // call below needs.
        String cfid = new JSONObject(HttpUtils.getContent(ApiUrls.getCreateFolderUrl("-1", "资料", 0, app), true)).getString("msg");
        // The move is done on the server before the tab loads, so the library already shows the
        // folder row.
        HttpUtils.getContent(ApiUrls.moveFolderUserSubs(app, cfid, "1_s101", "100000001"), true);
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        ListView library = (ListView) tab.getView().findViewById(R.id.listView);
        // The library fills asynchronously, so the test polls until the folder row exists before
        // tapping it.
        AccountTestSupport.settle(() -> MoveFolderDialogTest.folderRow(library, "资料") >= 0);
        AccountTestSupport.tapRow(library, MoveFolderDialogTest.folderRow(library, "资料"));
        FragmentContainerActivity folder = Robolectric.buildActivity(FragmentContainerActivity.class,
                ResourceTestSupport.nextStarted(tab.getActivity())).setup().get();
        AccountTestSupport.tap(folder.findViewById(R.id.btnRight2));
        // The folder menu is a popup window whose content is a ListView; row 0 is the first menu
        // entry.
        AccountTestSupport.tapRow((ListView) shadowOf(app).getLatestPopupWindow().getContentView(), 0);
        FragmentContainerActivity editor = Robolectric.buildActivity(FragmentContainerActivity.class,
                ResourceTestSupport.nextStarted(folder)).setup().get();
        ListView list = (ListView) editor.findViewById(R.id.listView);
        AccountTestSupport.settle(() -> ResourceTestSupport.row(list, "1_s101") >= 0);

        int at = ResourceTestSupport.row(list, "1_s101");
        View row = ResourceTestSupport.shownRow(list, at);
        // This checks that the row is really laid out with a height, so the tick below lands on a
        // visible row and not on a detached view.
        assertTrue(row.isShown() && row.getHeight() > 0);
        list.performItemClick(row, at, at);
        ResourceTestSupport.tap(editor.findViewById(R.id.tvDelete));
        // The delete asks for confirmation in a dialog; the latest dialog's "确定" button is
        // pressed.
        ResourceTestSupport.tap(ResourceTestSupport.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));

        // The test waits for the row to leave the editor list before it queries the server, so the
        // check does not race the delete.
        AccountTestSupport.settle(() -> ResourceTestSupport.row(list, "1_s101") < 0);
        assertFalse(ResourceTestSupport.serverLibrary().contains("1_s101"));
        // tushu sits in the library outside the folder and was not ticked, so it must survive the
        // delete.
        assertTrue(ResourceTestSupport.serverLibrary().contains("tushu"));
    }
}
