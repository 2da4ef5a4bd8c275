package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.UserFlow;
import com.elnoren.mobile.note.db.NoteDao;
import com.elnoren.mobile.note.widget.ContentView;
import com.elnoren.mobile.note.widget.NoteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * A note written in the editor is saved when the user leaves it, closes the screen, and is
 * then committed to the server. Share on a note not stored yet.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateNoteActivityTest {

    @Test
    public void backSavesTheNoteAndCommitsIt() throws Exception {
        Application app = NoteTestSupport.signedIn();
        CreateNoteActivity activity = Robolectric.buildActivity(CreateNoteActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etTitle)).setText("周记");
        ContentView content = (ContentView) activity.findViewById(R.id.contentView);
        ((NoteTextView) content.getChildAt(0)).getEditText().setText("今天写了笔记");

        activity.onBackPressed();
        NoteDao notes = NoteDao.getInstance(app);
        NoteTestSupport.settle(() -> activity.isFinishing() && saved(notes) != null && saved(notes).getVersion() == 1);

        assertTrue(activity.isFinishing());
        Note saved = saved(notes);
        assertEquals("今天写了笔记", saved.getContent());
        assertEquals(1, saved.getVersion());
    }

    /** Share tapped in the editor of a new note, not stored yet, says so and leaves the editor open. */
    @Test
    public void shareOfANewNoteSaysItIsNotCreatedYet() throws Exception {
        NoteTestSupport.signedIn();
        CreateNoteActivity activity = Robolectric.buildActivity(CreateNoteActivity.class).setup().get();

        UserFlow.tap(activity.findViewById(R.id.iv_share));

        assertEquals("笔记还没有创建哦", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private static Note saved(NoteDao notes) {
        for (Note note : notes.getAllNotes()) {
            if ("周记".equals(note.getTitle())) {
                return note;
            }
        }
        return null;
    }
}
