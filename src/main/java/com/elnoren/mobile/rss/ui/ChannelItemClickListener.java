/*
 * Binds one row to the adapter's item listener, using the position captured when the row was
 * drawn.
 */
package com.elnoren.mobile.rss.ui;

import android.view.View;

/** A row of the channel list. */
class ChannelItemClickListener implements View.OnClickListener {
    final RssChannelItemAdapter adapter;
    final int position;

    ChannelItemClickListener(RssChannelItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter's field is read at tap time, so a listener set after binding still receives
        // the tap. A tap with no listener does nothing.
        if (adapter.onItemClickListener != null) {
            adapter.onItemClickListener.onItemClick(adapter.getItem(position), position);
        }
    }
}
