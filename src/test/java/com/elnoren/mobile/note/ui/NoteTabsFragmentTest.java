/*
 * Hosts NoteTabsFragment alone in a FragmentContainerActivity for a signed-in user and checks its
 * child fragments. At first the hub holds a DynamicNoteListFragment. After the rbtnMy button in
 * that feed's view is tapped, it must hold a NoteListFragment that is added and not hidden. find
 * returns null when no child matches, so settle can poll on it.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notes hub opens on the friends' feed, and the title bar's "我的" tab switches it to my
 * notes (the title bar posts its click, the hub listens for tab events).
 */
@RunWith(RobolectricTestRunner.class)
public class NoteTabsFragmentTest {

    @Test
    public void myTabOfTheTitleBarShowsMyNotes() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, NoteTabsFragment.class.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        NoteTabsFragment hub = (NoteTabsFragment) activity.getFragment();
        NoteTestSupport.settle(() -> find(hub, DynamicNoteListFragment.class) != null);
        Fragment feed = find(hub, DynamicNoteListFragment.class);
        assertNotNull(feed);

        // The rbtnMy button is looked up inside the feed fragment's view, because the title bar
        // with the tabs is laid out there.
        NoteTestSupport.tap(feed.getView().findViewById(R.id.rbtnMy));
        NoteTestSupport.settle(() -> find(hub, NoteListFragment.class) != null);

        Fragment mine = find(hub, NoteListFragment.class);
        assertNotNull(mine);
        assertTrue(mine.isAdded());
        // Checking isHidden as well shows the hub actually switched to the list rather than only
        // adding it behind the feed.
        assertFalse(mine.isHidden());
    }

    private static Fragment find(NoteTabsFragment hub, Class<?> type) {
        // Returns the first child of the requested class in the manager's order; any later one of
        // the same class is ignored.
        for (Fragment f : hub.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
