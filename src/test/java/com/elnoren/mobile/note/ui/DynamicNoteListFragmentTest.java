/*
 * Opens the friends' feed in FragmentContainerActivity and reads it through the list's adapter.
 * The first test writes a note as the first account into the shared notebook, syncs it, signs in
 * as lisi, and finds the feed item by cid to check its title and creator name. The second waits
 * for the 我的笔记 row, taps it through UserFlow, which climbs to an ancestor with a click listener,
 * and builds the started screen to check its fragment.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.SharedNoteBookHelper;
import com.elnoren.mobile.note.UserFlow;
import com.elnoren.mobile.note.db.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A note zhangsan writes in his "共享" notebook shows in lisi's friends' feed.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicNoteListFragmentTest {

    @Test
    public void sharedNoteOfAFriendShowsInTheFeed() throws Exception {
        Application app = NoteTestSupport.signedIn();
        // getOrCreate may return a notebook the account already has; only its cid is used, to
        // place the note in it.
        NoteBook shared = new SharedNoteBookHelper(app).getOrCreateSharedNoteBook();
        Note note = new Note();
        note.setTitle("分享给大家");
        note.setContent("读书心得");
        note.setNotebookCid(shared.getCid());
        NoteDao.getInstance(app).saveNote(note);
        // Synced while still signed in as the author, before the switch to lisi whose feed is read
        // afterwards.
        NoteTestSupport.syncNow(app);

        NoteTestSupport.signIn(app, "1002", "lisi", "李四");
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, DynamicNoteListFragment.class.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The wait is only for a non-empty feed; if the note is then absent, item stays null and
        // the title check fails with a NullPointerException.
        NoteTestSupport.settle(() -> !feed(list).isEmpty());

        DynamicDataInfo item = null;
        // When several items hold the note, the last one in adapter order wins.
        for (DynamicDataInfo d : feed(list)) {
            if (d.getNote() != null && note.getCid().equals(d.getNote().getCid())) {
                item = d;
            }
        }
        assertEquals("分享给大家", item.getNote().getTitle());
        // 张三 is the name of the first account that wrote the note, and it must reach lisi's feed
        // with it.
        assertEquals("张三", item.getNote().getCreaterName());
    }

    /** The friends' feed starts with the 我的笔记 row, which opens the user's own notes. */
    @Test
    public void myNotesRowOfTheFeedOpensMyNotes() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, DynamicNoteListFragment.class.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // find skips views that are not shown, so the condition also requires the row to be
        // visible.
        NoteTestSupport.settle(() -> UserFlow.find(list, "我的笔记") != null);

        UserFlow.tap(list, "我的笔记");

        // next builds the activity from the intent the feed started, so the fragment check sees
        // what that intent asked for.
        FragmentContainerActivity mine = UserFlow.next(activity, FragmentContainerActivity.class);
        assertTrue(mine.getFragment() instanceof NoteListFragment);
    }

    private static List<DynamicDataInfo> feed(ListView list) {
        List<DynamicDataInfo> items = new ArrayList<DynamicDataInfo>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty list, which keeps the settle condition false instead of
        // throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof DynamicDataInfo) {
                items.add((DynamicDataInfo) adapter.getItem(i));
            }
        }
        return items;
    }
}
