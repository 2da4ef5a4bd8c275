/*
 * Loads NoteListFragment's items in the background and fills displayItems on the main thread. The
 * query follows fragment fields: a keyword first, then the open notebook, then the root level
 * filtered by openedState. Notebooks come before notes in the result.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.note.NoteBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class NotesLoadTask extends AsyncTask<Void, Void, List<Parcelable>> {
    final NoteListFragment fragment;
    // The notes this load found in an opened notebook whose state is non-zero, or null.
    private List foundNotes;

    NotesLoadTask(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    protected void onPreExecute() {
        // The loading view appears only when the list is empty, so a reload keeps existing rows
        // visible.
        if (fragment.displayItems.isEmpty()) {
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
        // isLoading is reset only in onNotesLoaded, so it stays true if the activity is finishing
        // by then.
        fragment.isLoading = true;
    }

    protected List<Parcelable> doInBackground(Void... params) {
        List noteBooks = null;
        List notes = null;
        // Sorts the list returned by listVisibleNoteBooks in place before any query below runs.
        Collections.sort(fragment.noteBookDataManager.listVisibleNoteBooks());
        // Any non-null keyword wins over an open notebook, and an empty keyword still takes the
        // search path.
        if (fragment.keyword != null) {
            noteBooks = fragment.searchNoteBooks(fragment.keyword);
            notes = fragment.searchNotes(fragment.keyword);
        } else if (fragment.noteBook != null) {
            noteBooks = fragment.noteBookDataManager.listNoteBooksWithCounts(fragment.noteBook.getCid());
            notes = fragment.noteDataManager.getNotesInNotebook(fragment.noteBook.getCid());
        } else {
            noteBooks = fragment.noteBookDataManager.listRootNoteBooks();
            // A filter of -1 keeps all root notebooks. Removing from the end keeps indices valid.
            // For example, with filter 1 and states 0, 2, 1, the last two stay because 2 counts as
            // 1.
            if (fragment.openedState != -1 && noteBooks != null) {
                int i = noteBooks.size() - 1;
                while (i >= 0) {
                    NoteBook book = (NoteBook) noteBooks.get(i);
                    int openedState = book.getOpenedState();
                    // 所有公开状态都按 1 处理
                    if (openedState > 0) {
                        openedState = 1;
                    }
                    if (openedState != fragment.openedState) {
                        noteBooks.remove(i);
                    }
                    i--;
                }
            }
            // Root notes appear only when the filter is zero or below; a filter of 1 lists
            // notebooks alone.
            if (fragment.openedState <= 0) {
                notes = fragment.noteDataManager.getRootNotes();
            } else {
                notes = new ArrayList();
            }
        }

        List<Parcelable> allNotes = new ArrayList<Parcelable>();
        if (noteBooks != null) {
            allNotes.addAll(noteBooks);
        }
        // Notes in an opened notebook whose state is non-zero are not returned; this load keeps
        // them until the main thread hands them to pendingNotes.
        if (fragment.noteBook == null
                || fragment.noteBook.getOpenedState() == 0
                || notes == null || notes.isEmpty()) {
            if (notes != null) {
                allNotes.addAll(notes);
            }
        } else {
            foundNotes = notes;
        }
        return allNotes;
    }


    protected void onPostExecute(List<Parcelable> allNotes) {
        onNotesLoaded(allNotes);
    }

    protected void onNotesLoaded(List<Parcelable> allNotes) {
        // Results arriving while the activity is finishing touch no views or lists.
        if (!fragment.activity.isFinishing()) {
            fragment.isLoading = false;
            fragment.footerView.onLoadComplete();
            if (fragment.listView.isRefreshing()) {
                fragment.listView.onRefreshComplete();
            }
            // This load always reports no further data to the list.
            fragment.listView.setHasMoreData(false);
            fragment.listView.refreshFooterView();
            // Sort order is synced only when browsing, not for search results.
            if (TextUtils.isEmpty(fragment.keyword)) {
                fragment.syncSortOrder();
            }

            // While notes this load found are pending, displayItems holds only its notebooks and
            // loadNotesFromServer adds the notes.
            fragment.displayItems.clear();
            fragment.displayItems.addAll(allNotes);
            // pendingNotes is cleared on every load, so notes from an earlier load do not carry
            // over.
            fragment.pendingNotes.clear();
            if (foundNotes != null) {
                fragment.pendingNotes.addAll(foundNotes);
                fragment.loadNotesFromServer();
            } else {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.updateEmptyView();
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
