/*
 * Task that asks the owning fragment's list view for the next page only when it is neither
 * refreshing nor already loading, so load requests never overlap.
 */
package com.elnoren.mobile.note.ui;

class LoadMoreRunnable implements Runnable {

    final private DynamicNoteListFragment.DynamicListLoaderCallback holder;

    LoadMoreRunnable(DynamicNoteListFragment.DynamicListLoaderCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (!holder.owner.listView.isRefreshing() && !holder.owner.listView.isLoadingMore()) {
            holder.owner.listView.loadMore();
        }
    }

}
