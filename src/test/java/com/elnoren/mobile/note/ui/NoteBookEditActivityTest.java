/*
 * Drives the notebook editor with a signed-in account: it types a name, picks the public option
 * and taps the right title button, then polls the DAO until that name's notebook is stored at
 * version 1 with opened state 1. A second editor given the same name must stay open after the same
 * tap.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.db.NoteBookDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A notebook made in the editor is kept with the visibility chosen and committed to the
 * server; a second one of the same name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteBookEditActivityTest {

    @Test
    public void newPublicNotebookIsSavedAndCommitted() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBookEditActivity activity = Robolectric.buildActivity(NoteBookEditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editName)).setText("课堂");
        NoteTestSupport.tap(activity.findViewById(R.id.rb_public_note));
        NoteTestSupport.tap(activity.findViewById(R.id.btnRight));

        NoteBookDao books = NoteBookDao.getInstance(app);
        // The lookup runs twice, so each poll reads the stored notebook afresh; version 1 is what
        // the assertions below then rely on.
        NoteTestSupport.settle(() -> books.getNoteBookByName(null, "课堂") != null
                && books.getNoteBookByName(null, "课堂").getVersion() == 1);
        assertTrue(activity.isFinishing());
        NoteBook saved = books.getNoteBookByName(null, "课堂");
        assertEquals(1, saved.getOpenedState());
        assertEquals(1, saved.getVersion());

        NoteBookEditActivity again = Robolectric.buildActivity(NoteBookEditActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.editName)).setText("课堂");
        NoteTestSupport.tap(again.findViewById(R.id.btnRight));
        // Visibility is not chosen on this second screen, so staying open rests on the repeated
        // name alone.
        assertEquals(false, again.isFinishing());
    }
}
