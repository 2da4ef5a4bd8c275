/*
 * Loads root notebooks off the main thread for NoteBatchEditFragment and filters them by the
 * fragment's openedState. Back on the main thread, it replaces the fragment's item list and
 * refreshes the adapter.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;

import com.elnoren.mobile.note.NoteBook;

import java.util.ArrayList;
import java.util.List;

class LoadNotesTask extends AsyncTask<Void, Void, List<Parcelable>> {
    final NoteBatchEditFragment owner;

    LoadNotesTask(NoteBatchEditFragment owner) {
        this.owner = owner;
    }

    @Override
    protected List<Parcelable> doInBackground(Void... params) {
        List<NoteBook> books = owner.noteBookDao.listRootNoteBooks();
        // An openedState of -1 skips filtering. Any positive state counts as 1, so a filter of 1
        // keeps books in states 1 and 2 and drops 0. The loop runs backwards so removals don't
        // shift the indices still to be checked.
        if (owner.openedState != -1 && books != null) {
            for (int i = books.size() - 1; i >= 0; i--) {
                NoteBook b = books.get(i);
                int p = b.getOpenedState();
                if (p > 0) {
                    p = 1;
                }
                if (p != owner.openedState) {
                    books.remove(i);
                }
            }
        }
        List<Parcelable> items = new ArrayList<>();
        if (books != null) {
            items.addAll(books);
        }
        // The list is handed to resortIfDuplicate before display, as drop does after each reorder.
        owner.noteOrderManager.resortIfDuplicate(items);
        return items;
    }

    @Override
    protected void onPostExecute(List<Parcelable> items) {
        super.onPostExecute(items);
        showNotes(items);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The loading view shows only while the list is empty; a reload keeps the old items
        // visible until showNotes swaps them.
        if (owner.items.isEmpty()) {
            owner.loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void showNotes(List<Parcelable> items) {
        owner.loadingView.setVisibility(View.GONE);
        owner.items.clear();
        owner.items.addAll(items);
        owner.noteAdapter.notifyDataSetChanged();
    }
}
