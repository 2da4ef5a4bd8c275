/*
 * Forwards a tapped list position to BookShelf.openBook. The position indexes the shelf's books
 * list because the adapter's names are built in the same order.
 */
package com.elnoren.bookshelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped book.
 */
final class BookClickListener implements AdapterView.OnItemClickListener {
    private final BookShelf shelf;

    BookClickListener(BookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        shelf.openBook(position);
    }
}
