/*
 * Robolectric tests of GroupListFragment hosted in a bare FragmentActivity, clicking the swipe
 * options of its rows and the items of the toolbar's popup menu. open sets the shared fragment
 * field, and row and clickOption search that fragment's groups, so each test calls open before
 * touching rows. Actions that change data are checked twice: settle waits until the fragment's
 * groups show the change, and an HTTP call then checks the server. Actions that open screens are
 * checked through the intent the host activity recorded as started.
 */
package com.elnoren.mobile.group.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.group.ui.GroupCateFragment;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My groups (the 小组 tab of the notes screen). The swipe options of a row: pin a group,
 * disband one's own group after the confirmation, delete a folder, edit a folder and move a
 * group into the editor. The top-right menu opens group creation, the categories and the
 * list editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupListFragmentTest {

    /**
     * The fragment opened most recently; each open replaces it, and row and clickOption read only
     * this one.
     */
    private GroupListFragment fragment;

    /**
     * commitNow attaches the fragment at once; settle then waits until its groups list is
     * non-empty, so the signed-in user needs at least one group or folder for open to return.
     */
    private GroupListFragment open() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = GroupListFragment.newInstance(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        GroupTestSupport.settle(() -> !fragment.groups.isEmpty());
        return fragment;
    }

    /**
     * Looks a row up by name in the fragment's current groups; the null it returns when nothing
     * matches is what the settle conditions wait for after a removal.
     */
    private Group row(String name) {
        for (Group g : fragment.groups) {
            if (name.equals(g.getName())) {
                return g;
            }
        }
        return null;
    }

    /** Clicks the option of the row's view that reads text. */
    private void clickOption(String name, String text) throws InterruptedException {
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_group);
        // The ListView counts header views as positions, so the index in groups is shifted by the
        // header count to reach the row's view.
        int position = fragment.groups.indexOf(row(name));
        View view = GroupTestSupport.row(list, position + list.getHeaderViewsCount());
        GroupTestSupport.tap(GroupTestSupport.findText(view, text));
    }

    @Test
    public void pinAndDisbandGroup() throws Exception {
        Application app = GroupTestSupport.signIn("1003", "王五");
        String id = GroupTestSupport.newGroup(app, "周末读书会", "");
        open();

        clickOption("周末读书会", "置顶");
        // The row is looked up again on each check, and its null case is tested first, since the
        // list can be rebuilt while the pin is being saved.
        GroupTestSupport.settle(() -> row("周末读书会") != null && row("周末读书会").getTop() == 1);
        assertEquals(1, row("周末读书会").getTop());

        clickOption("周末读书会", "解散");
        // Disbanding takes effect only after 确定 in the confirmation dialog.
        GroupTestSupport.clickInDialog("确定");
        GroupTestSupport.settle(() -> row("周末读书会") == null);
        assertNull(row("周末读书会"));
        // The circle endpoint answers with result 0 for the disbanded group's id.
        assertTrue(HttpUtils.get(ApiUrls.getCircleWithBbsid(id, "", "1003", 0)).contains("\"result\":0"));
    }

    @Test
    public void folderOptions() throws Exception {
        Application app = GroupTestSupport.signIn("1003", "王五");
        String uid = ApiUrls.getUserId(app);
        // The folder is made on the server before open, so it is in the first load; parsing the
        // reply as JSON fails the test if the call does not return JSON.
        new JSONObject(HttpUtils.get(ApiUrls.getCreateGroupFolderUrl(uid, "旧文件夹")));
        GroupTestSupport.newGroup(app, "摄影小组", "");
        open();

        clickOption("旧文件夹", "编辑");
        // 编辑 on a folder starts GroupFolderEditorActivity with option "edit" and the folder
        // parcelable, the same arguments GroupFolderEditorTest passes in edit mode.
        Intent edit = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(GroupFolderEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getBundleExtra("args").getString("option"));
        assertEquals("旧文件夹", ((Group) edit.getBundleExtra("args").getParcelable("folder")).getName());

        clickOption("摄影小组", "移动");
        Intent move = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(GroupListEditorActivity.class.getName(), move.getComponent().getClassName());

        // Deleting comes last, since row can no longer find the folder after it.
        clickOption("旧文件夹", "删除");
        GroupTestSupport.clickInDialog("确定");
        GroupTestSupport.settle(() -> row("旧文件夹") == null);
        assertNull(row("旧文件夹"));
        // After deleting, the folder's name no longer appears anywhere in the server's default
        // circles.
        assertTrue(!HttpUtils.get(ApiUrls.getDefaultCircles(app)).contains("旧文件夹"));
    }

    /** My groups closed, a group made and my groups opened again: the closed list is told nothing more. */
    @Test
    public void closedListIsNoLongerTold() throws Exception {
        Application app = GroupTestSupport.signIn("1003", "王五");
        GroupTestSupport.newGroup(app, "先有的小组", "");
        // The first fragment is kept as closed and removed from its host; the second open then
        // replaces the fragment field, so row searches the new list while closed.groups is read
        // directly.
        GroupListFragment closed = open();
        closed.getActivity().getSupportFragmentManager().beginTransaction().remove(closed).commitNow();
        GroupTestSupport.newGroup(app, "后建的小组", "");
        open();
        GroupTestSupport.settle(() -> row("后建的小组") != null);
        // The new group must reach the reopened list but never the removed fragment's list.
        assertTrue(row("后建的小组") != null && closed.groups.stream().noneMatch(g -> "后建的小组".equals(g.getName())));
    }

    @Test
    public void topRightMenu() throws Exception {
        GroupTestSupport.signIn("1002", "李四");
        open();
        // The button is looked up inside outer_toolbar, so only the btnRight of that toolbar is
        // found.
        View menu = fragment.getView().findViewById(R.id.outer_toolbar).findViewById(R.id.btnRight);

        // The menu is tapped again before each item, and getNextStartedActivity takes one started
        // intent from the queue, so each check sees the intent of the item just chosen.
        GroupTestSupport.tap(menu);
        GroupTestSupport.clickInPopup("创建小组");
        Intent create = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(CreateNewGroupActivity.class.getName(), create.getComponent().getClassName());

        GroupTestSupport.tap(menu);
        GroupTestSupport.clickInPopup("小组分类");
        Intent cate = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ContainerFragmentActivity.class.getName(), cate.getComponent().getClassName());
        // The category screen is a ContainerFragmentActivity that names the fragment to show in
        // its "class" extra.
        assertEquals(GroupCateFragment.class.getName(), cate.getStringExtra("class"));

        GroupTestSupport.tap(menu);
        GroupTestSupport.clickInPopup("编辑小组列表");
        Intent edit = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(GroupListEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getBundleExtra("args").getString("option"));
    }
}
