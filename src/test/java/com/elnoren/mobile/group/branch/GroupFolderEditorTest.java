/*
 * Drives GroupFolderEditorActivity under Robolectric in create mode and then edit mode, reading
 * each saved folder from the activity's result. It then loads the group list through the
 * GroupListHelper singleton to see that the rename reached the server's list. The "args" bundle
 * chooses the mode through "option", and edit mode also carries the folder as the "folder"
 * parcelable. The static app field is read by save, so signIn must set it before save runs.
 */
package com.elnoren.mobile.group.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A new group folder is made in GroupFolderEditorActivity, renamed there, and the group
 * list then holds the folder under its new name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupFolderEditorTest {

    /**
     * Set by signIn at the start of the test; save uses it as the context of the intent it builds.
     */
    private static Application app;

    /**
     * Opens the editor with the given args, types the name and saves; asserts RESULT_OK before
     * reading the folder from the "result" bundle, so a refused save fails here rather than with a
     * null folder later.
     */
    private static Group save(Bundle args, String name) throws InterruptedException {
        Intent intent = new Intent(app, GroupFolderEditorActivity.class);
        intent.putExtra("args", args);
        final GroupFolderEditorActivity activity = Robolectric.buildActivity(GroupFolderEditorActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        // Saving finishes the activity asynchronously; settle waits for isFinishing, and only then
        // are the result code and intent set.
        GroupTestSupport.tap(activity.findViewById(R.id.btnRight));
        GroupTestSupport.settle(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Group folder = shadow.getResultIntent().getBundleExtra("result").getParcelable("folder");
        assertNotNull(folder);
        return folder;
    }

    @Test
    public void folderIsCreatedRenamedAndListed() throws Exception {
        app = GroupTestSupport.signIn("1001", "张三");

        Bundle create = new Bundle();
        create.putString("option", GroupFolderEditorActivity.CREATE_MODE);
        Group folder = save(create, "读书会");
        assertEquals("读书会", folder.getName());

        Bundle edit = new Bundle();
        edit.putString("option", GroupFolderEditorActivity.EDIT_MODE);
        // Handing back the folder that create returned keeps its id, which the edit must preserve,
        // as asserted below.
        edit.putParcelable("folder", folder);
        Group renamed = save(edit, "读书小组");
        assertEquals(folder.getId(), renamed.getId());
        assertEquals("读书小组", renamed.getName());

        GroupListHelper helper = GroupListHelper.getInstance(app);
        // A one-element array lets the anonymous listener set a flag that the settle lambda can
        // read, since captured locals must be effectively final.
        final boolean[] done = {false};
        helper.addOnLoadListener(new GroupListHelper.OnLoadListener() {
            @Override
            public void onLoadStart(GroupListHelper.LoadMode mode) {
            }

            @Override
            public void onLoadSuccess(GroupListHelper.LoadMode mode, String msg) {
            }

            @Override
            public void onLoadError(GroupListHelper.LoadMode mode, String errorMsg) {
            }

            @Override
            public void onLoadFinish(GroupListHelper.LoadMode mode) {
                done[0] = true;
            }
        });
        // load returns before the list is fetched; settle polls until onLoadFinish sets the flag.
        helper.load(app, GroupListHelper.LoadMode.LOAD);
        GroupTestSupport.settle(() -> done[0]);
        Group listed = helper.findGroup(folder.getId());
        assertNotNull(listed);
        // The folder is found in the helper's tree as a folder entry, with the new name, directly
        // in the root group's list.
        assertEquals(1, listed.getIsFolder());
        assertEquals("读书小组", listed.getName());
        assertTrue(helper.getRootGroup().getList().contains(listed));
    }
}
