package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;
import java.util.Set;

/**
 * My groups list shows the group lisi belongs to, and quitting it (confirmed) takes him out
 * of it on the server. (Nothing in the app opens this fragment; the notes hub's group tab shows
 * group.branch.GroupListFragment. It is started here on its own.)
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListFragmentTest {

    @Test
    public void memberQuitsAGroupFromMyGroups() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteTestSupport.signIn(app, "1002", "lisi", "李四");
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, GroupListFragment.class.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        GroupListFragment groups = (GroupListFragment) activity.getFragment();
        NoteTestSupport.settle(() -> find(groups.displayGroups) != null);
        Group group = find(groups.displayGroups);
        assertTrue(members().contains(1002));

        try {
            new GroupAdapterListener(groups).onQuit(groups.displayGroups.indexOf(group), group);
            NoteTestSupport.clickDialogButton("确定");
            NoteTestSupport.settle(() -> !members().contains(1002));

            assertFalse(members().contains(1002));
            assertTrue(find(groups.displayGroups) == null);
        } finally {
            // The groups server is shared by every test of the run: lisi goes back in.
            members(1002);
        }
    }

    private static Group find(Collection<Group> list) {
        for (Group g : list) {
            if ("示例小组".equals(g.getName())) {
                return g;
            }
        }
        return null;
    }

    private static Set<?> members() {
        return members(null);
    }

    /** Members of the seeded group 1 on the groups server, after adding the one given. */
    @SuppressWarnings("unchecked")
    private static Set<?> members(Integer add) {
        try {
            Class<?> handler;
            try {
                handler = Class.forName("backend.GroupHandler", true, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException e) {
                handler = Class.forName("backend.GroupHandler");
            }
            java.lang.reflect.Field f = handler.getDeclaredField("GROUPS");
            f.setAccessible(true);
            Object group = ((java.util.Map<?, ?>) f.get(null)).get(1);
            java.lang.reflect.Field m = group.getClass().getDeclaredField("members");
            m.setAccessible(true);
            synchronized (handler) {
                if (add != null) {
                    ((Set<Integer>) m.get(group)).add(add);
                }
                return new java.util.HashSet<Object>((Collection<?>) m.get(group));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
