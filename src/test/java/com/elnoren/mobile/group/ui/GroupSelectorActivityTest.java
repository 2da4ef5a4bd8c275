/*
 * Robolectric tests of the group picker, started with no extras as the forward screen does. Each
 * test signs in as 1003 and waits until the list has loaded. One taps a group created for the test
 * and reads the picked groups from the result intent. The other taps the 共享给好友 entry and checks
 * which fragment the next screen will host. position() finds a group's row in the list for the
 * first test.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.note.ui.NoteBookSelectorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The forward screen opens GroupSelectorActivity with no extras; it lists my groups, and a
 * tap on one returns it as "selectedGroups".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupSelectorActivityTest {

    @Test
    public void tappedGroupIsReturned() throws Exception {
        // A group of its own makes sure user 1003 has at least one group with a known name to
        // pick.
        Application app = GroupTestSupport.signIn("1003", "王五");
        GroupTestSupport.newGroup(app, "挑选用的小组", "");
        final GroupSelectorActivity activity = Robolectric.buildActivity(GroupSelectorActivity.class,
                new Intent(app, GroupSelectorActivity.class)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lvGroup);
        // The list loads after setup, so the test waits until the new group has a row.
        GroupTestSupport.settle(() -> position(list, "挑选用的小组") >= 0);

        int position = position(list, "挑选用的小组");
        GroupTestSupport.tapItem(list, position);
        // One tap is enough: the screen finishes with its result at once, with no confirm step.
        assertEquals(true, activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Group> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedGroups");
        // Only the tapped group is returned, as a list of one.
        assertEquals(1, picked.size());
        assertEquals("挑选用的小组", picked.get(0).getName());
    }

    /** The entry 共享给好友 above the groups opens the notebooks to share with friends. */
    @Test
    public void shareEntryOpensNotebooks() throws Exception {
        Application app = GroupTestSupport.signIn("1003", "王五");
        final GroupSelectorActivity activity = Robolectric.buildActivity(GroupSelectorActivity.class,
                new Intent(app, GroupSelectorActivity.class)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lvGroup);
        GroupTestSupport.settle(() -> GroupTestSupport.findText(list, "共享给好友") != null);

        GroupTestSupport.click(list, "共享给好友");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The notebooks open through FragmentContainerActivity, so the check is on the fragment
        // class named in its extra.
        assertEquals(NoteBookSelectorFragment.class.getName(),
                next.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
    }

    /**
     * Returns the row of the group with this name, or -1 while the adapter is not set or lacks it.
     * Rows that are not a Group, such as the share entry, are skipped. A ListView's own adapter
     * counts its header rows, so the index can go straight to tapItem.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Group && name.equals(((Group) item).getName())) {
                return i;
            }
        }
        return -1;
    }
}
