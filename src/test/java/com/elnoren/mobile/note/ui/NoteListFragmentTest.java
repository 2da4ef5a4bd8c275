/*
 * Robolectric tests that seed folders and notes straight into the DAOs, open NoteListFragment by
 * name through FragmentContainerActivity.EXTRA_FRAGMENT, and read what the list's adapter holds.
 * items copies only the NoteBook and Note entries out of the adapter. indexOf finds an entry by
 * folder name or note title, or returns -1, so position and absence can both be asserted. Each
 * test waits with settle until a seeded title appears before it reads the list.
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
import java.util.List;

/**
 * My notes list shows my folders (with how many notes each holds) and the notes kept at the
 * root, and not the notes inside a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteListFragmentTest {

    @Test
    public void rootShowsFoldersAndRootNotes() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBook book = new NoteBook();
        book.setName("T6文件夹");
        NoteBookDao.getInstance(app).insertNoteBook(book);
        Note inBook = new Note();
        inBook.setTitle("T6书里的笔记");
        // This note belongs to the folder through notebookCid, so it should raise the folder's
        // count but not appear at the root.
        inBook.setNotebookCid(book.getCid());
        NoteDao.getInstance(app).saveNote(inBook);
        Note atRoot = new Note();
        atRoot.setTitle("T6根目录笔记");
        NoteDao.getInstance(app).saveNote(atRoot);

        // The fragment is named by class in EXTRA_FRAGMENT rather than passed through wrap.
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, NoteListFragment.class.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lvTopic);
        // Rows may be filled after setup, so the test waits until the root note appears.
        NoteTestSupport.settle(() -> indexOf(items(list), "T6根目录笔记") >= 0);

        List<Object> shown = items(list);
        int folder = indexOf(shown, "T6文件夹");
        int rootNote = indexOf(shown, "T6根目录笔记");
        // Folders come before root notes: the folder must be found, and the root note must sit
        // below it.
        assertTrue(folder >= 0 && rootNote > folder);
        // A count of 1 is the single note saved into this folder above.
        assertEquals(1, ((NoteBook) shown.get(folder)).getNumCount());
        // -1 is indexOf's answer when no item bears that title, which shows the note inside the
        // folder is not listed at the root.
        assertEquals(-1, indexOf(shown, "T6书里的笔记"));
    }

    /** A shared folder opened shows its own folder beside its notes. */
    @Test
    public void sharedFolderShowsItsFoldersAndNotes() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBook shared = new NoteBook();
        shared.setName("T6共享");
        // The folder gets openedState 1 and is later passed as the "noteBook" extra, so the list
        // opens inside it.
        shared.setOpenedState(1);
        NoteBookDao.getInstance(app).insertNoteBook(shared);
        NoteBook inner = new NoteBook();
        inner.setName("T6子文件夹");
        // Made a child of the shared folder through pcid, so it should appear in that folder's
        // list.
        inner.setPcid(shared.getCid());
        NoteBookDao.getInstance(app).insertNoteBook(inner);
        Note note = new Note();
        note.setTitle("T6共享笔记");
        note.setNotebookCid(shared.getCid());
        NoteDao.getInstance(app).saveNote(note);

        Intent intent = new Intent(app, FragmentContainerActivity.class).putExtra("noteBook", shared)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, NoteListFragment.class.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lvTopic);
        NoteTestSupport.settle(() -> indexOf(items(list), "T6共享笔记") >= 0);

        assertTrue(indexOf(items(list), "T6共享笔记") >= 0);
        assertTrue(indexOf(items(list), "T6子文件夹") >= 0);
    }

    private static int indexOf(List<Object> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            // Items from items() are always either NoteBook or Note, so anything that is not a
            // NoteBook is cast to Note. Folders match by name, notes by title.
            String title = o instanceof NoteBook ? ((NoteBook) o).getName() : ((Note) o).getTitle();
            if (name.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<Object>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yields an empty list, and every indexOf on it returns -1.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Entries of any other type are left out, so indexes count only folders and notes.
            if (item instanceof NoteBook || item instanceof Note) {
                items.add(item);
            }
        }
        return items;
    }
}
