/*
 * Robolectric tests of the group settings screen against the server. fetch() reads a group as user
 * 1001 and fails at once when the server's result is not 1. Its output is handed to
 * GroupProfileEditorActivity in the "group" extra. Each test changes one setting through the UI,
 * then checks both the screen and a fresh fetch from the server.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The group's manager turns member validation over in the group settings
 * (GroupProfileEditorActivity); the screen reloads the group and the server keeps the new state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupProfileEditorActivityTest {

    /**
     * Reads the group with id "1", which the toggle test expects user 1001 to manage.
     */
    private static Group fetch() {
        return fetch("1");
    }

    private static Group fetch(String id) {
        TData<Group> data = JsonHelper.getInstance().toTData(
                HttpUtils.get(ApiUrls.getCircleWithBbsid(id, "", "1001", 256)), Group.class);
        // Failing here keeps a lookup error from reaching the test as a null or empty group.
        assertEquals(1, data.getResult());
        return data.getData();
    }

    @Test
    public void managerTogglesValidation() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        Group group = fetch();
        final int before = group.getIsCheck();
        Intent intent = new Intent(app, GroupProfileEditorActivity.class);
        intent.putExtra("group", group);
        final GroupProfileEditorActivity activity = Robolectric.buildActivity(GroupProfileEditorActivity.class, intent).setup().get();
        Switch validate = (Switch) activity.findViewById(R.id.cbValidateSwitch);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlValidate).getVisibility());
        // The switch starts checked for any non-zero flag.
        assertEquals(before != 0, validate.isChecked());

        GroupTestSupport.tap(validate);
        // Flips the flag: 1 gives 0, and any other value, such as 0, gives 1.
        final int expected = before == 1 ? 0 : 1;
        // Waits for both the new value and the loading view to be gone, so the assertions below
        // see the screen after its reload.
        GroupTestSupport.settle(() -> activity.group.getIsCheck() == expected
                && activity.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        assertEquals(expected, activity.group.getIsCheck());
        assertEquals(expected != 0, validate.isChecked());
        assertEquals(expected, fetch().getIsCheck());
        // The screen holds a new group object after the toggle, rather than the one it was started
        // with.
        assertTrue(activity.group != group);
    }

    /** The manager renames the group from its settings: the name row opens the name editor. */
    @Test
    public void managerRenamesGroup() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        // A new group, so renaming it leaves the shared group "1" alone.
        String id = GroupTestSupport.newGroup(app, "读书会", "1002");
        Intent intent = new Intent(app, GroupProfileEditorActivity.class);
        intent.putExtra("group", fetch(id));
        GroupProfileEditorActivity activity = Robolectric.buildActivity(GroupProfileEditorActivity.class, intent).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.tvName);
        assertEquals("读书会", name.getText().toString());

        GroupTestSupport.tap(activity.findViewById(R.id.rlName));
        // Tapping the name row starts the name editor; its intent is captured here and used to
        // build the editor.
        Intent toEditor = shadowOf(activity).getNextStartedActivity();
        GroupNameEditActivity editor = Robolectric.buildActivity(GroupNameEditActivity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.editGroupName)).setText("读书小组");
        GroupTestSupport.tap(editor.findViewById(R.id.btnRight));
        GroupTestSupport.settle(editor::isFinishing);
        // Robolectric does not pass the editor's result back on its own, so it is handed to the
        // settings screen with the same request intent.
        shadowOf(activity).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("读书小组", name.getText().toString());
        assertEquals("读书小组", fetch(id).getName());
    }
}
