/*
 * Forwards a row's check box toggle, together with the resource bound to that row, to the
 * adapter's selection listener.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.resource.Resource;

/** A picker row's check box. */
class SelectorCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ResourceSelectorAdapter adapter;
    final Resource resource;

    SelectorCheckListener(ResourceSelectorAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener is read from the adapter at click time, so one set after the row was drawn
        // still gets the toggle. If none is set, the toggle is dropped.
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onSelectionChanged(resource, isChecked);
        }
    }
}
