package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.db.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * T8: the search bar of my notes opens the search screen, which lists the notes whose title or
 * text holds the keyword and no others.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSearchActivityTest {

    @Test
    public void searchFindsNotesByTitleAndText() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteDao notes = NoteDao.getInstance(app);
        Note byTitle = note(notes, "植物园游记", "周末");
        Note byText = note(notes, "周记", "又去了植物园");
        Note other = note(notes, "购物单", "牛奶");
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, NoteListFragment.class.getName());
        FragmentContainerActivity mine = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        NoteTestSupport.tap(mine.findViewById(R.id.searchBar));
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(NoteSearchActivity.class.getName(), opened.getComponent().getClassName());

        NoteSearchActivity search = Robolectric.buildActivity(NoteSearchActivity.class, opened).setup().get();
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("植物园");
        NoteTestSupport.tap(search.findViewById(R.id.vg_search_tip));
        NoteTestSupport.settle(() -> results(search) != null
                && NoteTestSupport.position(results(search), o -> o instanceof Note) >= 0);

        ListView list = results(search);
        assertTrue(NoteTestSupport.position(list, o -> same(o, byTitle)) >= 0);
        assertTrue(NoteTestSupport.position(list, o -> same(o, byText)) >= 0);
        assertEquals(-1, NoteTestSupport.position(list, o -> same(o, other)));
    }

    private static ListView results(NoteSearchActivity search) {
        android.support.v4.app.Fragment f = search.getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lvTopic);
    }

    private static boolean same(Object item, Note note) {
        return item instanceof Note && note.getCid().equals(((Note) item).getCid());
    }

    private static Note note(NoteDao notes, String title, String content) {
        Note note = new Note();
        note.setTitle(title);
        note.setContent(content);
        notes.saveNote(note);
        return note;
    }
}
