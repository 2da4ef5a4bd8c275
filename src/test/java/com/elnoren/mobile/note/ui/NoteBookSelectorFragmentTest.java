/*
 * Inserts a notebook and syncs it, then opens the notebook picker and checks that the first list
 * item after the headers is named 根目录. Tapping the inserted notebook's row must finish the screen
 * with RESULT_OK and an intent whose selectedNotebooks list starts with that notebook, compared by
 * cid. The account comes from NoteTestSupport.signedIn, and the sync runs before the screen is
 * built.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.db.NoteBookDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The forward screen's notebook choice lists the root and my synced notebooks, and hands
 * back the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteBookSelectorFragmentTest {

    @Test
    public void tappedNotebookIsReturnedAsTheTarget() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBook book = new NoteBook();
        book.setName("收藏");
        NoteBookDao.getInstance(app).insertNoteBook(book);
        // The sync runs before the activity is built, so the picker's list can already hold the
        // new notebook when it is set up.
        NoteTestSupport.syncNow(app);

        NoteBookSelectorActivity activity = Robolectric.buildActivity(NoteBookSelectorActivity.class).setup().get();
        assertEquals("", ((android.widget.Button) activity.findViewById(R.id.btnRight)).getText().toString()); // its plus alone
        ListView list = (ListView) activity.findViewById(R.id.lvNoteBook);
        // getItemAtPosition counts header views too, so the header count is the index of the first
        // real item.
        assertEquals("根目录", ((NoteBook) list.getItemAtPosition(list.getHeaderViewsCount())).getName());
        // The row is found by cid rather than name, so another notebook with the same name would
        // not match.
        int position = NoteTestSupport.position(list, o -> o instanceof NoteBook && book.getCid().equals(((NoteBook) o).getCid()));
        NoteTestSupport.tapItem(list, position);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result arrives as a parcelable list, and only its first element is compared.
        ArrayList<NoteBook> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedNotebooks");
        assertEquals(book.getCid(), chosen.get(0).getCid());
    }
}
