/*
 * Drives batch editing of notebook folders. openFrom starts my notes at its root, long-presses the
 * folder's row by calling the list's long-click listener directly, checks that the started intent
 * names NoteBatchEditFragment, and builds that intent into the batch activity kept in the fields.
 * pick then taps the folder's row in the batch list. A confirmed delete must leave the folder in
 * the local store with edit status 2, while picking the shared folder must give a toast, after
 * which delete opens no dialog.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.SharedNoteBookHelper;
import com.elnoren.mobile.note.db.NoteBookDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A long press on a folder of my notes opens the batch editor, which deletes the folder
 * picked there; the "共享" folder can't be picked.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteBatchEditFragmentTest {

    /**
     * Both fields are set by openFrom and must be set before pick or the delete tap.
     */
    private FragmentContainerActivity batch;
    private ListView items;

    /** Opens the batch editor as a long press on the folder does, from the root of my notes. */
    private void openFrom(Application app, NoteBook folder) throws Exception {
        // The intent names NoteListFragment as its class and is wrapped so the host activity shows
        // it.
        Intent intent = FragmentContainerActivity.wrap(new Intent(app, NoteListFragment.class));
        FragmentContainerActivity mine = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.lvTopic);
        // showing is given the folder's cid and yields the position of its row in my notes.
        int position = NoteTestSupport.showing(list, folder.getCid());
        // The listener is called with a fresh row view from the adapter, and the position is
        // passed as the id as well.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(NoteBatchEditFragment.class.getName(), opened.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        batch = Robolectric.buildActivity(FragmentContainerActivity.class, opened).setup().get();
        items = (ListView) batch.findViewById(R.id.listView);
    }

    private void pick(String cid) throws Exception {
        // Looked up again in the batch list itself, not reused from the position in my notes.
        int row = NoteTestSupport.showing(items, cid);
        NoteTestSupport.tapItem(items, row);
    }

    private static NoteBook folder(Application app, String name) {
        NoteBook book = new NoteBook();
        book.setName(name);
        // The cid used by the tests is read from the book after this insert.
        NoteBookDao.getInstance(app).insertNoteBook(book);
        return book;
    }

    @Test
    public void deletesThePickedFolder() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBook book = folder(app, "旧文件夹");
        openFrom(app, book);

        pick(book.getCid());
        // Looked up inside edit_container so the edit bar's delete button is the one tapped.
        NoteTestSupport.tap(batch.findViewById(R.id.edit_container).findViewById(R.id.tvDelete));
        NoteTestSupport.clickDialogButton("删除");

        // The folder stays in the store after the delete; what changes is its edit status, which
        // must become 2.
        assertEquals(2, NoteBookDao.getInstance(app).getNoteBookByLocalId(book.getCid()).getEditStatus());
    }

    @Test
    public void sharedFolderCannotBePicked() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBook shared = new SharedNoteBookHelper(app).getOrCreateSharedNoteBook();
        openFrom(app, shared);

        pick(shared.getCid());
        // The toast must come from the pick itself, before delete is tapped.
        assertEquals("共享文件夹不可编辑", ShadowToast.getTextOfLatestToast());
        NoteTestSupport.tap(batch.findViewById(R.id.edit_container).findViewById(R.id.tvDelete));

        // No confirm dialog may open, and the shared folder's status must not become 2.
        assertNull(ShadowDialog.getLatestDialog());
        assertNotEquals(2, NoteBookDao.getInstance(app).getNoteBookByLocalId(shared.getCid()).getEditStatus());
    }
}
