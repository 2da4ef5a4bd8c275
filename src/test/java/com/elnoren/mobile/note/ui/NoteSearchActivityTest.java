/*
 * Tests note search end to end through the UI. Three notes are saved through NoteDao: one holds
 * the keyword in its title, one holds it in its text and is filed in a notebook, and one holds it
 * in neither. The test then taps into the 我的 list's search bar, submits the keyword through the
 * editor's search action, and checks which notes the result list holds. Last, it opens a result
 * row and a result's notebook label and checks each screen that opens.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.UserFlow;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * zhangsan logs in, opens 我的 in the notes tab and taps its search bar; the keyboard's search
 * key lists the notes whose title or text holds the keyword and no others; a result opens its note,
 * and its notebook name opens that notebook.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSearchActivityTest {

    @Test
    public void searchFindsNotesByTitleAndText() throws Exception {
        MainTabActivity tabs = UserFlow.notesTab("zhangsan");
        Application app = RuntimeEnvironment.getApplication();
        NoteBook trip = new NoteBook();
        trip.setName("旅行");
        // Inserted before byText is built, because note() reads trip.getCid() when it files that
        // note.
        NoteBookDao.getInstance(app).insertNoteBook(trip);
        Note byTitle = note(app, "植物园游记", "周末", null);
        Note byText = note(app, "周记", "又去了植物园", trip);
        Note other = note(app, "购物单", "牛奶", null);
        UserFlow.tap(tabs.findViewById(R.id.rbtnMy));
        // The fragment is looked up again on every poll because it may not exist yet right after
        // the tab tap.
        java.util.function.Supplier<NoteListFragment> mine = () -> NoteJobsFromTheStartTest.mine(tabs);
        // Polls until the 我的 list is laid out with a search bar of measurable width, so the tap
        // that follows lands on a shown view.
        NoteTestSupport.settle(() -> mine.get() != null && mine.get().getView() != null
                && mine.get().getView().findViewById(R.id.searchBar).getWidth() > 0);
        UserFlow.tap(mine.get().getView().findViewById(R.id.searchBar));

        NoteSearchActivity search = UserFlow.next(tabs, NoteSearchActivity.class);
        EditText keyword = (EditText) search.findViewById(R.id.et_search_keyword);
        UserFlow.tap(keyword);
        keyword.setText("植物园");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        // The fragment can exist before its results do, so this waits for the list to hold at
        // least one Note item.
        NoteTestSupport.settle(() -> results(search) != null
                && NoteTestSupport.position(results(search), o -> o instanceof Note) >= 0);

        ListView list = results(search);
        // "植物园" is in byTitle's title and in byText's content, while other holds it in neither, so
        // only the first two may appear.
        assertTrue(NoteTestSupport.position(list, o -> same(o, byTitle)) >= 0);
        // The row is kept so its notebook label can be tapped after the first result has been
        // opened.
        int row = NoteTestSupport.position(list, o -> same(o, byText));
        assertTrue(row >= 0);
        assertEquals(-1, NoteTestSupport.position(list, o -> same(o, other)));

        // Position is looked up again rather than reused, and the opened ShowNoteActivity must
        // carry byTitle's cid as its noteId extra.
        UserFlow.tapRow(list, NoteTestSupport.position(list, o -> same(o, byTitle)));
        assertEquals(byTitle.getCid(), UserFlow.next(search, ShowNoteActivity.class).getIntent().getStringExtra("noteId"));
        // The tap goes to the notebook label inside byText's row, not to the row itself, so it
        // opens the notebook instead of the note.
        UserFlow.tap(UserFlow.row(list, row).findViewById(R.id.tvNoteBook)); // 旅行
        FragmentContainerActivity book = UserFlow.next(search, FragmentContainerActivity.class);
        ListView notes = (ListView) book.findViewById(R.id.lvTopic);
        // The notebook's list may hold only notes filed under it, and byTitle was saved without a
        // notebook, so it must be absent.
        assertTrue(NoteTestSupport.showing(notes, byText.getCid()) >= 0);
        assertEquals(-1, NoteTestSupport.position(notes, o -> same(o, byTitle)));
    }

    /**
     * Returns null until both the search fragment and its view exist, so it can be used directly
     * inside settle conditions.
     */
    private static ListView results(NoteSearchActivity search) {
        Fragment f = search.getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lvTopic);
    }

    /**
     * Matches by cid rather than by identity, and items that are not a Note never match.
     */
    private static boolean same(Object item, Note note) {
        return item instanceof Note && note.getCid().equals(((Note) item).getCid());
    }

    /**
     * A null book leaves the note's notebook cid unset.
     */
    private static Note note(Application app, String title, String content, NoteBook book) {
        Note note = new Note();
        note.setTitle(title);
        note.setContent(content);
        if (book != null) {
            note.setNotebookCid(book.getCid());
        }
        NoteDao.getInstance(app).saveNote(note);
        return note;
    }
}
