/*
 * Tests MoveFolderDialog, opened from a library row's move button. Two helpers support the tests:
 * one finds a folder row in a list by name, and the other asks the server's subscription list
 * which folder holds a key. The first test creates a folder inside the picker, picks it, confirms,
 * and polls the server until the resource's folder id matches; it then checks that the row left
 * the top-level list. The second test seeds a folder on the server before the tab loads, then
 * tries both moving that folder into itself and creating a second folder with the same name.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A row's "移动" opens the folder picker; a folder made there on the spot is listed at once,
 * and picking it moves the resource into it on the server. A folder is not moved into itself, and
 * a name already in use is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class MoveFolderDialogTest {

    /**
     * Returns the first row whose item is a Resource that yields folder info with this name, or -1
     * if none does. Rows that are not Resources, or give no folder info, are skipped.
     */
    static int folderRow(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            FolderInfo info = item instanceof Resource ? ResourceUtils.getFolderInfo((Resource) item) : null;
            if (info != null && name.equals(info.getFolderName())) {
                return i;
            }
        }
        return -1;
    }

    /** The folder the server keeps the resource with this key in (0 at the top). */
    static long serverFolderOf(String key) throws Exception {
        // The reply is JSON with a "channelList" array whose entries carry "key" and "cfid". The
        // helper returns -1 if the key is not listed.
        JSONArray list = new JSONObject(HttpUtils.getContent(ApiUrls.getSubscribeUrlAlt(), true)).getJSONArray("channelList");
        for (int i = 0; i < list.length(); i++) {
            if (key.equals(list.getJSONObject(i).getString("key"))) {
                return list.getJSONObject(i).getLong("cfid");
            }
        }
        return -1;
    }

    @Test
    public void folderMadeInThePickerReceivesTheResource() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        ListView library = (ListView) tab.getView().findViewById(R.id.listView);
        // The row is found by its resource key, and its move button opens the picker dialog.
        int at = ResourceTestSupport.row(library, "tushu");
        AccountTestSupport.tap(AccountTestSupport.row(library, at).findViewById(R.id.tvMove));

        MoveFolderDialog dialog = (MoveFolderDialog) ShadowDialog.getLatestDialog();
        ListView folders = (ListView) dialog.findViewById(R.id.listView);
        // btnRight reveals the name field for a new folder, and btnCreateRight submits it.
        AccountTestSupport.tap(dialog.findViewById(R.id.btnRight));
        ((EditText) dialog.findViewById(R.id.etCreateFolder)).setText("资料");
        AccountTestSupport.tap(dialog.findViewById(R.id.btnCreateRight));
        // Creation completes asynchronously, so settle polls the picker until the new folder is
        // listed.
        AccountTestSupport.settle(() -> folderRow(folders, "资料") >= 0);
        int row = folderRow(folders, "资料");
        // Row 0 is the top level, so a created folder must sit at a later row.
        assertTrue(row > 0);
        long cfid = ResourceUtils.getFolderInfo((Resource) folders.getItemAtPosition(row)).getCfid();

        // Tapping the name selects the target folder, and btnOk then requests the move.
        AccountTestSupport.tap(AccountTestSupport.row(folders, row).findViewById(R.id.tvName));
        AccountTestSupport.tap(dialog.findViewById(R.id.btnOk));
        // A fetch that throws counts as not yet moved, so the polling simply tries again.
        AccountTestSupport.settle(() -> {
            try {
                return serverFolderOf("tushu") == cfid;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(cfid, serverFolderOf("tushu"));
        // Once it is moved into a folder, the resource no longer appears in the top-level library
        // list.
        assertEquals(-1, ResourceTestSupport.row(library, "tushu"));
    }

    @Test
    public void folderIsNotMovedIntoItselfNorNamedTwice() throws Exception {
        Application app = ResourceTestSupport.signedIn();
        // The folder is created on the server before the tab is built, so the library loads it as
        // one of its rows.
        HttpUtils.getContent(ApiUrls.getCreateFolderUrl("-1", "资料", 0, app), true);
        MyAndFriendsSubDataFragment tab = ResourceTestSupport.personalTab(app);
        ListView library = (ListView) tab.getView().findViewById(R.id.listView);
        // The library fills asynchronously, so the test waits for the folder row before tapping
        // its move button.
        AccountTestSupport.settle(() -> folderRow(library, "资料") >= 0);
        int at = folderRow(library, "资料");
        AccountTestSupport.tap(AccountTestSupport.row(library, at).findViewById(R.id.tvMove));

        MoveFolderDialog dialog = (MoveFolderDialog) ShadowDialog.getLatestDialog();
        ListView folders = (ListView) dialog.findViewById(R.id.listView);
        AccountTestSupport.settle(() -> folderRow(folders, "资料") >= 0);
        // The picker offers the folder being moved, and the test chooses it as its own target.
        int self = folderRow(folders, "资料");
        AccountTestSupport.tap(AccountTestSupport.row(folders, self).findViewById(R.id.tvName));
        AccountTestSupport.tap(dialog.findViewById(R.id.btnOk));
        // The move is refused with a toast, and the dialog stays open.
        assertEquals("不能移动到此目录", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        AccountTestSupport.tap(dialog.findViewById(R.id.btnRight));
        ((EditText) dialog.findViewById(R.id.etCreateFolder)).setText("资料");
        AccountTestSupport.tap(dialog.findViewById(R.id.btnCreateRight));
        // The duplicate-name refusal arrives asynchronously, so settle waits for its toast.
        AccountTestSupport.settle(() -> "文件夹已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("文件夹已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(2, folders.getAdapter().getCount()); // the top level and the one 资料
    }
}
