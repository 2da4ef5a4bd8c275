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
 * T6: my notes list shows my folders (with how many notes each holds) and the notes kept at the
 * root, and not the notes inside a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteListFragmentTest {

    @Test
    public void rootShowsFoldersAndRootNotes() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBook book = new NoteBook();
        book.setName("读书");
        NoteBookDao.getInstance(app).insertNoteBook(book);
        Note inBook = new Note();
        inBook.setTitle("书里的笔记");
        inBook.setNotebookCid(book.getCid());
        NoteDao.getInstance(app).saveNote(inBook);
        Note atRoot = new Note();
        atRoot.setTitle("根目录的笔记");
        NoteDao.getInstance(app).saveNote(atRoot);

        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, NoteListFragment.class.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lvTopic);
        NoteTestSupport.settle(() -> items(list).size() >= 2);

        List<Object> shown = items(list);
        assertEquals(2, shown.size());
        NoteBook folder = (NoteBook) shown.get(0);
        assertEquals("读书", folder.getName());
        assertEquals(1, folder.getNumCount());
        assertTrue(shown.get(1) instanceof Note);
        assertEquals("根目录的笔记", ((Note) shown.get(1)).getTitle());
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<Object>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof NoteBook || item instanceof Note) {
                items.add(item);
            }
        }
        return items;
    }
}
