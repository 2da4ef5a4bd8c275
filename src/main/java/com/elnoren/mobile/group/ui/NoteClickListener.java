/*
 * Click handler for the forward bar's note tile; each click opens the notebook selector and
 * finishes the host activity.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class NoteClickListener implements View.OnClickListener {
    final ForwardBarView forwardBarView;
    NoteClickListener(ForwardBarView forwardBarView) {
        this.forwardBarView = forwardBarView;
    }
    @Override
    public void onClick(View paramView) {
        this.forwardBarView.openNoteSelector();
    }
}
