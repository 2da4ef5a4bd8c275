/*
 * Tests actions on rows of the friends' feed, each hosted by FragmentContainerActivity with
 * DynamicNoteListFragment. Most tests share a note as the first signed-in account, switch to lisi,
 * and call openFeedShowing, which opens the feed, stores the activity and list, and finds the row
 * holding that note by cid. Outcomes are read from the next started intent, from a server map
 * reached by reflection, or from the server's note store. The hiding test changes server and
 * contacts state shared by the run and puts it back in a finally block.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.db.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * From the friends' feed a row opens the note, a reader who is no friend asks to add
 * the author, the author deletes his own note, and the title bar's new button writes a note in the
 * shared notebook.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicFeedActionsTest {

    /**
     * Set by openFeedShowing or by the test itself; the started intents are read from its shadow.
     */
    private FragmentContainerActivity activity;
    private ListView list;

    /**
     * The position is looked up again after settle instead of being taken from inside the
     * condition, and the list field it leaves set is what the test then taps.
     */
    private int openFeedShowing(Application app, Note note) throws Exception {
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, DynamicNoteListFragment.class.getName());
        activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
        NoteTestSupport.settle(() -> NoteTestSupport.position(list, o -> holds(o, note)) >= 0);
        return NoteTestSupport.position(list, o -> holds(o, note));
    }

    /**
     * Matches by cid, so any DynamicDataInfo holding a Note with the same cid counts; items of
     * other types, or with no note, never match.
     */
    private static boolean holds(Object item, Note note) {
        return item instanceof DynamicDataInfo && ((DynamicDataInfo) item).getNote() != null
                && note.getCid().equals(((DynamicDataInfo) item).getNote().getCid());
    }

    @Test
    public void friendOpensASharedNoteFromItsRow() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = NoteTestSupport.shareNote(app, "读后感", "好书");
        // The note was shared as the first account; switching to lisi means the feed is read by
        // someone other than the author.
        NoteTestSupport.signIn(app, "1002", "lisi", "李四");
        int position = openFeedShowing(app, note);

        NoteTestSupport.tapItem(list, position);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowNoteActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen is told which note to show only through its cid under the noteId
        // extra.
        assertEquals(note.getCid(), opened.getStringExtra("noteId"));
    }

    @Test
    public void readerWhoIsNoFriendAsksToAddTheAuthor() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = NoteTestSupport.shareNote(app, "读后感", "好书");
        NoteTestSupport.signIn(app, "1002", "lisi", "李四");
        int position = openFeedShowing(app, note);

        NoteTestSupport.tap(NoteTestSupport.row(list, position).findViewById(R.id.tvAddFriend));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValidateFriendActivity.class.getName(), opened.getComponent().getClassName());
        // 1001 is the author's id: the note was shared under the first account, while the reader
        // is lisi, 1002.
        assertEquals("1001", opened.getStringExtra("friendid"));
    }

    /** A friend who is not pinned confirms 确定不显示动态？ on the cross: the author's notes are hidden. */
    @Test
    public void friendHidesTheAuthorsNotes() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = NoteTestSupport.shareNote(app, "读后感", "好书");
        // Loaded through the system class loader so the test reaches the same static SHIELDED map
        // the running server writes, not a copy inside Robolectric's own loader.
        Class<?> server = Class.forName("backend.StartHandler", true, ClassLoader.getSystemClassLoader());
        java.lang.reflect.Field shielded = server.getDeclaredField("SHIELDED");
        shielded.setAccessible(true);
        // Keyed by the id of the user who hides, with the hidden authors as value; the checks
        // compare its string form, so its exact types do not matter here.
        java.util.Map<?, ?> hidden = (java.util.Map<?, ?>) shielded.get(null);
        // Contacts are cleared before and again in finally, so the friendship made here does not
        // carry into other tests.
        ContactsTestSupport.reset();
        try {
            AccountTestSupport.freshApp();
            // lisi (1002) and zhangsan (1001) become friends, so lisi reads the feed as a friend
            // of the author.
            FriendRequestTest.befriend(app, "lisi", "1002", "zhangsan", "1001");
            AccountTestSupport.loginAs(app, "lisi", "123456");
            ContactsTestSupport.fetchFriends(app);
            int position = openFeedShowing(app, note);

            NoteTestSupport.tap(NoteTestSupport.row(list, position).findViewById(R.id.ivDel));
            NoteTestSupport.clickDialogButton("确定");

            // "[1001]" means exactly one hidden author, the one who shared the note.
            NoteTestSupport.settle(() -> String.valueOf(hidden.get(1002)).contains("1001"));
            assertEquals("[1001]", String.valueOf(hidden.get(1002)));
        } finally {
            ContactsTestSupport.reset();
            // Drops lisi's entry so later tests of the run start with nobody hidden.
            hidden.remove(1002);
        }
    }

    @Test
    public void authorDeletesHisOwnNoteFromTheFeed() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = NoteTestSupport.shareNote(app, "旧笔记", "不要了");
        int position = openFeedShowing(app, note);

        NoteTestSupport.tap(NoteTestSupport.row(list, position).findViewById(R.id.tv_delete));
        NoteTestSupport.clickDialogButton("删除");

        // Checked right after the dialog, without waiting: the row must already be gone from the
        // list, while the server delete is awaited separately below.
        assertEquals(-1, NoteTestSupport.position(list, o -> holds(o, note)));
        NoteTestSupport.settle(() -> !NoteTestSupport.serverHas("NOTES", note.getCid()));
        assertEquals(false, NoteTestSupport.serverHas("NOTES", note.getCid()));
    }

    @Test
    public void newButtonWritesANoteInTheSharedNotebook() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, DynamicNoteListFragment.class.getName());
        // Opened directly, without waiting for a feed row, since only the title bar button is
        // used.
        activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();

        NoteTestSupport.tap(activity.findViewById(R.id.btnRight));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateNoteActivity.class.getName(), opened.getComponent().getClassName());
        // The editor gets the notebook as a parcelable extra; its name must be 共享.
        NoteBook book = opened.getParcelableExtra("noteBook");
        assertEquals("共享", book.getName());
        // Tapping new only starts the editor; nothing is written to the local store.
        assertTrue(NoteDao.getInstance(app).getActiveNotes().isEmpty());
    }
}
