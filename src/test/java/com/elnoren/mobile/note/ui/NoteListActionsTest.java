/*
 * Robolectric tests that drive the note list's row buttons, its "+" menu and its choice mode, then
 * check the result through the DAOs or through the intent or result the activity produced. Each
 * test starts from NoteTestSupport.signedIn(), seeds notes or folders through the NoteDao and
 * NoteBookDao singletons, and usually syncs before the list opens. It then opens NoteListFragment
 * inside FragmentContainerActivity and finds a row by cid or by name. It taps a button and, where
 * the effect lands later, polls with NoteTestSupport.settle until the DAO shows it.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The swipe buttons of a row in my notes stick, move and delete a note, and stick, edit
 * and delete a folder; the "+" menu at the root creates a folder; the list in choice mode (as the note
 * editor opens it) returns the picked note.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteListActionsTest {

    /**
     * Wraps the intent with FragmentContainerActivity.wrap and runs the activity through
     * Robolectric's setup lifecycle, so the fragment's views exist when the method returns.
     */
    private static FragmentContainerActivity open(Application app, Intent intent) {
        return Robolectric.buildActivity(FragmentContainerActivity.class, FragmentContainerActivity.wrap(intent))
                .setup().get();
    }

    @Test
    public void swipeButtonsStickThenDeleteANote() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteDao notes = NoteDao.getInstance(app);
        Note note = new Note();
        note.setTitle("待办");
        // The note is saved locally and syncNow runs before the list opens, so the list is built
        // after that sync.
        notes.saveNote(note);
        NoteTestSupport.syncNow(app);
        FragmentContainerActivity activity = open(app, new Intent(app, NoteListFragment.class));
        ListView list = (ListView) activity.findViewById(R.id.lvTopic);
        // showing gives the list position of the row holding this cid, and the row helper below
        // uses that position to reach the row's buttons.
        int position = NoteTestSupport.showing(list, note.getCid());

        NoteTestSupport.tap(NoteTestSupport.row(list, position).findViewById(R.id.tvStick));
        // Read back through the DAO right after the tap, so the local write of top = 1 is expected
        // before any server round trip.
        assertEquals(1, notes.getNote(note.getCid()).getTop());
        NoteTestSupport.settle(() -> notes.getNote(note.getCid()).getEditStatus() == 0); // the stick has reached the server

        position = NoteTestSupport.showing(list, note.getCid()); // a stuck note goes up among the stuck ones
        // The position is looked up again first, because sticking can move the row.
        NoteTestSupport.tap(NoteTestSupport.row(list, position).findViewById(R.id.tvDelete));
        // Delete asks for confirmation, and the dialog's "删除" button is what starts the removal.
        NoteTestSupport.clickDialogButton("删除");
        NoteTestSupport.settle(() -> notes.getNote(note.getCid()) == null); // once the commit has sent the delete
        assertNull(notes.getNote(note.getCid()));
    }

    @Test
    public void moveButtonPutsANoteIntoAFolder() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBook book = new NoteBook();
        book.setName("归档");
        NoteBookDao.getInstance(app).insertNoteBook(book);
        Note note = new Note();
        note.setTitle("散落的笔记");
        NoteDao.getInstance(app).saveNote(note);
        NoteTestSupport.syncNow(app);
        FragmentContainerActivity activity = open(app, new Intent(app, NoteListFragment.class));
        ListView list = (ListView) activity.findViewById(R.id.lvTopic);
        int position = NoteTestSupport.showing(list, note.getCid());

        // On a note row the tvEdit button opens MoveFolderActivity, as the next assertion checks,
        // not an editor.
        NoteTestSupport.tap(NoteTestSupport.row(list, position).findViewById(R.id.tvEdit));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoveFolderActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records the start, so the recorded intent is replayed into a real
        // MoveFolderActivity to tap inside it.
        MoveFolderActivity move = Robolectric.buildActivity(MoveFolderActivity.class, opened).setup().get();
        // The folder list is taken as the first child of android.R.id.content.
        ListView folders = (ListView) ((android.view.ViewGroup) move.findViewById(android.R.id.content)).getChildAt(0);
        int target = NoteTestSupport.position(folders, "归档"::equals);
        NoteTestSupport.tapItem(folders, target);

        // Both checks run straight after the tap without settle, so picking a folder must finish
        // the screen and write the note's notebookCid in the same call.
        assertTrue(move.isFinishing());
        assertEquals(book.getCid(), NoteDao.getInstance(app).getNote(note.getCid()).getNotebookCid());
    }

    @Test
    public void folderButtonsStickEditAndDeleteAFolder() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBookDao books = NoteBookDao.getInstance(app);
        // Two folders, so stick order can be seen: one must move ahead of the other.
        for (String name : new String[]{"甲", "乙"}) {
            NoteBook book = new NoteBook();
            book.setName(name);
            books.insertNoteBook(book);
        }
        // Synced first: a sync running while a row is stuck writes its own copy back (a race of
        // NoteCommitTask that this test does not look at).
        NoteTestSupport.syncNow(app);
        FragmentContainerActivity activity = open(app, new Intent(app, NoteListFragment.class));
        ListView list = (ListView) activity.findViewById(R.id.lvTopic);
        // Waits until "乙" is in the adapter, because the rows may arrive after setup.
        NoteTestSupport.settle(() -> NoteTestSupport.position(list, o -> named(o, "乙")) >= 0);
        // The later of the two positions is chosen, so the folder to stick starts below the other
        // one. For example, if "甲" is at 0 and "乙" at 1, position 1 is stuck and must end up
        // first.
        int lower = Math.max(NoteTestSupport.position(list, o -> named(o, "甲")), NoteTestSupport.position(list, o -> named(o, "乙")));
        NoteBook moved = (NoteBook) list.getItemAtPosition(lower);
        String cid = moved.getCid();
        String other = "甲".equals(moved.getName()) ? "乙" : "甲";

        // swiped open as a finger does, the row shows its buttons on screen
        android.view.View row = NoteTestSupport.row(list, lower);
        // Swiped the way a finger would, and getGlobalVisibleRect returning true then proves the
        // delete button really lies on screen.
        com.elnoren.mobile.resource.ResourceTestSupport.swipeLeft(list, row);
        assertTrue(row.findViewById(R.id.tvDelete).getGlobalVisibleRect(new android.graphics.Rect()));
        NoteTestSupport.tap(row.findViewById(R.id.tvStick));
        // A second activity is opened so that the order is read from a list built fresh from the
        // stored data.
        FragmentContainerActivity again = open(app, new Intent(app, NoteListFragment.class));
        ListView reloaded = (ListView) again.findViewById(R.id.lvTopic);
        int first = NoteTestSupport.showing(reloaded, cid);
        assertTrue(first < NoteTestSupport.position(reloaded, o -> named(o, other)));

        // On a folder row tvEdit opens NoteBookEditActivity and carries the folder under the
        // "noteBook" extra.
        NoteTestSupport.tap(NoteTestSupport.row(reloaded, first).findViewById(R.id.tvEdit));
        Intent edit = shadowOf(again).getNextStartedActivity();
        assertEquals(NoteBookEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(cid, ((NoteBook) edit.getParcelableExtra("noteBook")).getCid());

        // Same row position as the edit above; the edit only started another activity and did not
        // reorder the list.
        NoteTestSupport.tap(NoteTestSupport.row(reloaded, first).findViewById(R.id.tvDelete));
        NoteTestSupport.clickDialogButton("删除");
        NoteTestSupport.settle(() -> books.getNoteBookByLocalId(cid) == null); // once the sync has sent the delete
        assertNull(books.getNoteBookByLocalId(cid));
    }

    /**
     * Returns false for anything that is not a NoteBook, so note rows never match a folder name.
     */
    private static boolean named(Object item, String name) {
        return item instanceof NoteBook && name.equals(((NoteBook) item).getName());
    }

    @Test
    public void plusMenuAtTheRootCreatesAFolder() throws Exception {
        Application app = NoteTestSupport.signedIn();
        FragmentContainerActivity activity = open(app, new Intent(app, NoteListFragment.class));

        // At the root btnRight2 opens a popup menu, which the application shadow reports as its
        // latest PopupWindow.
        NoteTestSupport.tap(activity.findViewById(R.id.btnRight2));
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.listView);
        // The menu's first item is the one that creates a folder.
        NoteTestSupport.tapItem(items, 0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteBookEditActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void choiceModeReturnsThePickedNote() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = new Note();
        note.setTitle("附上这篇");
        NoteDao.getInstance(app).saveNote(note);
        // "choiceModel" set to true, together with empty selection lists, opens the list in choice
        // mode, as the note editor does.
        Intent intent = new Intent(app, NoteListFragment.class)
                .putExtra("choiceModel", true)
                .putParcelableArrayListExtra("listSelectedNote", new ArrayList<Note>())
                .putParcelableArrayListExtra("listSelectedNoteBook", new ArrayList<NoteBook>());
        FragmentContainerActivity activity = open(app, intent);
        ListView list = (ListView) activity.findViewById(R.id.lvTopic);
        int position = NoteTestSupport.showing(list, note.getCid());

        // In choice mode a tap on the row selects the note rather than opening it.
        NoteTestSupport.tapItem(list, position);
        // btnRight2 confirms the choice and finishes the activity with RESULT_OK.
        NoteTestSupport.tap(activity.findViewById(R.id.btnRight2));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked notes come back under the same "listSelectedNote" key that the caller passed
        // in.
        ArrayList<Note> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("listSelectedNote");
        assertEquals(1, picked.size());
        assertEquals(note.getCid(), picked.get(0).getCid());
    }
}
