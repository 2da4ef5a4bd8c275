/*
 * Click handler for the retry control. It reruns the owning fragment's feed load without resetting
 * the page or list.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final private DynamicNoteListFragment.DynamicListLoaderCallback holder;

    RetryClickListener(DynamicNoteListFragment.DynamicListLoaderCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.owner.loadDynamicList();
    }

}
