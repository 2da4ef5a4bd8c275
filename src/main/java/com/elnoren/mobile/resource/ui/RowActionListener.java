/*
 * Carries one swipe action code together with the row's position and resource, and hands all three
 * to ResourceAdapter.onRowAction.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * A swipe button of a ResourceAdapter row.
 */
class RowActionListener implements View.OnClickListener {
    /**
     * Action codes passed to onRowAction as its first argument.
     */
    static final int FORWARD = 0;
    static final int MOVE = 1;
    static final int RENAME = 2;
    static final int DELETE = 3;
    static final int SUBSCRIBE = 4;

    final ResourceAdapter adapter;
    final int action;
    /**
     * The position is captured when the row is bound, so it no longer matches if the list changes
     * before the tap.
     */
    final int position;
    final Resource resource;

    RowActionListener(ResourceAdapter adapter, int action, int position, Resource resource) {
        this.adapter = adapter;
        this.action = action;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        adapter.onRowAction(action, position, resource);
    }
}
