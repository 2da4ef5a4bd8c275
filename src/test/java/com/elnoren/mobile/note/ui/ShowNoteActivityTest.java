/*
 * Checks a shared note as seen by a second account. The first signed-in user saves a note in the
 * shared notebook and syncs it. The user is then switched, and ShowNoteActivity opens with the
 * note's cid as the noteId extra. The loaded note must show its title and its author's display
 * name and start unpraised, and tapping btnPraise must set isPraise to 1 with a positive praise
 * count.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.SharedNoteBookHelper;
import com.elnoren.mobile.note.db.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A friend opens a shared note (and is counted as a reader), then praises it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowNoteActivityTest {

    @Test
    public void friendReadsAndPraisesASharedNote() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBook shared = new SharedNoteBookHelper(app).getOrCreateSharedNoteBook();
        Note note = new Note();
        note.setTitle("春游");
        note.setContent("去了植物园");
        note.setNotebookCid(shared.getCid());
        NoteDao.getInstance(app).saveNote(note);
        // The sync runs while the author is still signed in, before the account switch below.
        NoteTestSupport.syncNow(app);

        // From here on the signed-in account is uid 1002, a different user from the note's author.
        NoteTestSupport.signIn(app, "1002", "lisi", "李四");
        Intent intent = new Intent(app, ShowNoteActivity.class).putExtra("noteId", note.getCid());
        ShowNoteActivity activity = Robolectric.buildActivity(ShowNoteActivity.class, intent).setup().get();
        NoteDetailFragment detail = (NoteDetailFragment) activity.getFragment();
        // The note info loads after the activity is set up, so the assertions wait until the
        // fragment holds it.
        NoteTestSupport.settle(() -> detail.getNoteInfo() != null);

        assertEquals("春游", detail.getNoteInfo().getTitle());
        // The creator name is the author's display name, not the reader's, which shows the note
        // came from the synced author.
        assertEquals("张三", detail.getNoteInfo().getCreaterName());
        assertEquals(0, detail.getNoteInfo().getIsPraise());

        NoteTestSupport.tap(activity.findViewById(R.id.btnPraise));
        NoteTestSupport.settle(() -> detail.getNoteInfo().getIsPraise() == 1);
        assertEquals(1, detail.getNoteInfo().getIsPraise());
        // Only a lower bound is checked, so the test does not depend on the exact count the server
        // returns.
        assertTrue(detail.getNoteInfo().getPraise_count() >= 1);
    }
}
