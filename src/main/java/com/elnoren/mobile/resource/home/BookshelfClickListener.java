/*
 * Positive-button handler for the bookshelf confirm dialog: a click with any button index opens
 * the bookshelf through the fragment.
 */
package com.elnoren.mobile.resource.home;

import android.content.DialogInterface;

class BookshelfClickListener implements DialogInterface.OnClickListener {
    final UnitHomeFragment unitHome;

    BookshelfClickListener(UnitHomeFragment unitHome) {
        this.unitHome = unitHome;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        unitHome.openBookshelf();
    }
}
