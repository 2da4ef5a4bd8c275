/*
 * Runs NoteCommitTask's full sync on the test thread several times for one signed-in account.
 * Between runs it wipes the local tables to act as an empty device. The runs check the upload, the
 * restore onto an empty database, and that a deletion sent for one note keeps it from returning.
 * Every step is synchronous, so no waiting is needed.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A full sync pushes the notebooks and notes made on this device to the server, and brings
 * them back to a device that has none of them; a note deleted here is deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncTest {

    @Test
    public void notesMadeHereComeBackOnAnEmptyDevice() throws Exception {
        // signedIn resets the singletons and empties the notes server, so the first sync starts
        // with nothing on either side.
        Application app = NoteTestSupport.signedIn();
        NoteBookDao books = NoteBookDao.getInstance(app);
        NoteDao notes = NoteDao.getInstance(app);
        NoteBook book = new NoteBook();
        book.setName("读书");
        books.insertNoteBook(book);
        Note note = new Note();
        note.setTitle("第一篇");
        note.setContent("正文");
        note.setNotebookCid(book.getCid());
        // The note is linked by the book's cid, read after the insert, so the link only holds if
        // the round trip keeps cids unchanged.
        notes.saveNote(note);

        assertEquals("true", new NoteCommitTask(app).commit());
        Note uploaded = notes.getNote(note.getCid());
        // After a successful upload the note's edit status is 0 and its version is 1.
        assertEquals(0, uploaded.getEditStatus());
        assertEquals(1, uploaded.getVersion());

        notes.deleteAllNotes();
        books.deleteAllNoteBooks();
        // With both local tables empty, the same full sync can only fill them from the server.
        assertEquals("true", new NoteCommitTask(app).commit());
        Note back = notes.getNote(note.getCid());
        assertEquals("第一篇", back.getTitle());
        assertEquals("正文", back.getContent());
        // Equal cids after the restore show that the server kept the local ids and the
        // note-to-notebook link.
        assertEquals(book.getCid(), back.getNotebookCid());
        assertEquals("读书", books.getNoteBookByLocalId(book.getCid()).getName());

        notes.markNoteDeleted(back);
        // This overload sends only the note of that cid, carrying the deletion mark set just
        // above.
        assertEquals("true", new NoteCommitTask(app).commit(
                "", NoteCommitTask.TYPE_COMMIT_NOTE, note.getCid()));
        notes.deleteAllNotes();
        // The local rows are wiped again, so a note still on the server would come back here; null
        // shows the deletion reached the server.
        assertEquals("true", new NoteCommitTask(app).commit());
        assertNull(notes.getNote(note.getCid()));
    }
}
