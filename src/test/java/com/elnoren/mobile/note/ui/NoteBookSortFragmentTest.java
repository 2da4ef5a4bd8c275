/*
 * Seeds a parent notebook with two children and starts NoteBookSortFragment inside
 * FragmentContainerActivity, passing the parent's cid as the pcid extra. It drops the item at
 * index 1 onto index 0 and taps the right title button. The screen must then finish, and the DAO
 * listing for that parent must start with the child that was second before the drop.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.db.NoteBookDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Dragging the second child folder to the top and pressing done keeps that order.
 * (Nothing in the app opens this screen; it is started here as its arguments ask.)
 */
@RunWith(RobolectricTestRunner.class)
public class NoteBookSortFragmentTest {

    @Test
    public void droppedFolderKeepsItsNewPlace() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBookDao books = NoteBookDao.getInstance(app);
        NoteBook parent = book(books, "学期", null);
        book(books, "语文", parent.getCid());
        book(books, "数学", parent.getCid());
        // The second child is read from the DAO's own listing rather than from insertion order, so
        // the check holds whatever order listNoteBooksWithCounts returns.
        String second = books.listNoteBooksWithCounts(parent.getCid()).get(1).getCid();

        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, NoteBookSortFragment.class.getName())
                .putExtra("pcid", parent.getCid());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        ((NoteBookSortFragment) activity.getFragment()).drop(1, 0);
        NoteTestSupport.tap(activity.findViewById(R.id.btnRight));

        assertTrue(activity.isFinishing());
        List<NoteBook> saved = books.listNoteBooksWithCounts(parent.getCid());
        assertEquals(second, saved.get(0).getCid());
    }

    /**
     * Inserts a notebook with the given parent cid (the parent itself is passed null) and returns
     * the same object, so callers can read its cid after the insert.
     */
    private static NoteBook book(NoteBookDao books, String name, String pcid) {
        NoteBook book = new NoteBook();
        book.setName(name);
        book.setPcid(pcid);
        books.insertNoteBook(book);
        return book;
    }
}
