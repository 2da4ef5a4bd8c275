/*
 * Robolectric test of the GroupListHelper singleton, which loads the signed-in user's groups into
 * a tree under a root group and reports each load through OnLoadListener callbacks. The test
 * changes data on the server with direct HTTP calls, and the tree reflects those changes only
 * after the next load; removeGroup changes the tree at once. A helper registers a listener for one
 * load, waits for its finish callback and then unregisters it.
 */
package com.elnoren.mobile.group.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * My groups load as a folder tree; a group moved into a folder shows inside it, with the
 * folder as its parent, and a removed group leaves the tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupListHelperTest {

    /**
     * Records the callbacks in the order they arrive as short strings, so a whole load's sequence
     * can be compared as one list string.
     */
    static final class Listener implements GroupListHelper.OnLoadListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onLoadStart(GroupListHelper.LoadMode mode) {
            events.add("start");
        }

        @Override
        public void onLoadSuccess(GroupListHelper.LoadMode mode, String msg) {
            events.add("success");
        }

        @Override
        public void onLoadError(GroupListHelper.LoadMode mode, String errorMsg) {
            events.add("error");
        }

        @Override
        public void onLoadFinish(GroupListHelper.LoadMode mode) {
            events.add("finish");
        }
    }

    /**
     * Registers a fresh listener for a single load, waits for "finish" and then removes it, so
     * later loads on the same singleton do not reach it.
     */
    private static Listener load(Application app, GroupListHelper helper) throws InterruptedException {
        final Listener listener = new Listener();
        helper.addOnLoadListener(listener);
        helper.load(app, GroupListHelper.LoadMode.LOAD);
        GroupTestSupport.settle(() -> listener.events.contains("finish"));
        helper.removeOnLoadListener(listener);
        return listener;
    }

    @Test
    public void groupsLoadAsFolderTree() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        GroupListHelper helper = GroupListHelper.getInstance(app);
        String uid = ApiUrls.getUserId(app);

        Listener first = load(app, helper);
        // A clean load reports start, success and finish in that order, with no error in between.
        assertEquals("[start, success, finish]", first.events.toString());
        Group seeded = helper.findGroup("1");
        assertNotNull(seeded);
        assertEquals("示例小组", seeded.getName());
        // A group outside any folder has the root group itself, the same object, as its parent.
        assertSame(helper.getRootGroup(), seeded.getParent());

        JSONObject folder = new JSONObject(HttpUtils.get(ApiUrls.getCreateGroupFolderUrl(uid, "学习"))).getJSONObject("data");
        String folderId = folder.getString("id");
        List<org.apache.http.NameValuePair> none = new ArrayList<>();
        // The move is posted as a multipart form carrying the user, the group and the target
        // folder; the reply is not read, so the reload below is what shows the move.
        org.apache.http.entity.mime.MultipartEntity entity = new org.apache.http.entity.mime.MultipartEntity();
        entity.addPart("uid", new org.apache.http.entity.mime.content.StringBody(uid));
        entity.addPart("circleId", new org.apache.http.entity.mime.content.StringBody("1"));
        entity.addPart("folderId", new org.apache.http.entity.mime.content.StringBody(folderId));
        HttpUtils.post(ApiUrls.getMoveGroupUrl(), entity);

        load(app, helper);
        Group inFolder = helper.findGroup("1");
        Group parent = inFolder.getParent();
        assertEquals(folderId, parent.getId());
        assertEquals(1, parent.getIsFolder());
        // The folder's id, a string in the tree, is the same number as the group's folderId.
        assertEquals(Long.parseLong(folderId), inFolder.getFolderId());
        assertTrue(helper.getRootGroup().getList().contains(parent));

        // removeGroup updates the tree without a reload: the group can no longer be found, and the
        // folder's list is empty at once.
        helper.removeGroup(app, inFolder);
        assertEquals(null, helper.findGroup("1"));
        assertTrue(parent.getList().isEmpty());
    }
}
