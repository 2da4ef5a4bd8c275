/*
 * Creates a topic folder, renames it, and checks the server's topic list after each step. save
 * builds TopicCreateFolderActivity from an intent, types a name, taps btnRight and waits for the
 * activity to finish. It returns the result intent only on RESULT_OK. listed fetches group 1's
 * topic list as 1001, parses it with Gson and finds a folder by its id. The test first shows that
 * a blank name leaves the screen open, then uses the id returned on creation for the rename.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.TTopicDataList;
import com.elnoren.mobile.group.TopicFolder;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The group's manager makes a topic folder (TopicCreateFolderActivity), renames it there,
 * and the group's topic list then carries the folder under its new name. An empty name sends
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class TopicCreateFolderActivityTest {

    private static Intent save(Application app, Intent intent, String name) throws InterruptedException {
        final TopicCreateFolderActivity activity = Robolectric.buildActivity(TopicCreateFolderActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.editGroupName)).setText(name);
        GroupTestSupport.tap(activity.findViewById(R.id.btnRight));
        GroupTestSupport.settle(activity::isFinishing);
        // Returns null when the screen stays open or ends without RESULT_OK, so callers can simply
        // assertNotNull.
        return activity.isFinishing() && shadowOf(activity).getResultCode() == Activity.RESULT_OK
                ? shadowOf(activity).getResultIntent() : null;
    }

    private static TopicFolder listed(String id) {
        String json = HttpUtils.get(ApiUrls.getTopicList(1, "1001", "", 600, 0, 1, 50, ""));
        TTopicDataList<?> list = new Gson().fromJson(json, TTopicDataList.class);
        for (TopicFolder f : list.getData().getFolder_list()) {
            // Folder ids are compared as strings because the result intent returns the id as a
            // string extra.
            if (String.valueOf(f.getId()).equals(id)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void folderIsCreatedRenamedAndListed() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        Group group = new Group();
        group.setId("1");
        Intent create = new Intent(app, TopicCreateFolderActivity.class);
        create.putExtra("isCreate", true);
        create.putExtra("groupInfo", group);
        TopicCreateFolderActivity empty = Robolectric.buildActivity(TopicCreateFolderActivity.class, create).setup().get();
        ((EditText) empty.findViewById(R.id.editGroupName)).setText("  ");
        GroupTestSupport.tap(empty.findViewById(R.id.btnRight));
        assertFalse(empty.isFinishing());
        assertEquals(View.GONE, empty.findViewById(R.id.pbWait).getVisibility());
        // The same create intent is reused for a fresh activity, this time with a real name.
        Intent made = save(app, create, "活动照片");
        assertNotNull(made);
        String id = made.getStringExtra("id");
        assertEquals("活动照片", listed(id).getName());

        // The folder to rename is rebuilt locally from the returned id and the current name, and
        // passed under "folder" with isCreate false.
        TopicFolder folder = new TopicFolder();
        folder.setId(Integer.parseInt(id));
        folder.setName("活动照片");
        Intent rename = new Intent(app, TopicCreateFolderActivity.class);
        rename.putExtra("isCreate", false);
        rename.putExtra("groupInfo", group);
        rename.putExtra("folder", folder);
        assertNotNull(save(app, rename, "活动合影"));
        // The same id now lists the new name, so renaming changes the existing folder in place.
        assertEquals("活动合影", listed(id).getName());
    }
}
