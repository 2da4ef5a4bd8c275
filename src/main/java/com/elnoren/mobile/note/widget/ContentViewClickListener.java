package com.elnoren.mobile.note.widget;

import android.view.View;

/**
 * A tap on the content area outside its items focuses the last item.
 */
class ContentViewClickListener implements View.OnClickListener {
    final ContentView owner;

    ContentViewClickListener(ContentView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.isEditMode()) {
            owner.focusItem(-1, true);
        } else if (owner.contentItemListener != null) {
            owner.contentItemListener.onTextAction(null, -1);
        }
    }
}
