/*
 * Forwards checkbox changes for one row to the adapter's selectionListener. A check calls
 * onSelected with the row's resource and an uncheck calls onDeselected.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.resource.Resource;

class ResourceCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ResourceListAdapter adapter;
    final Resource resource;

    ResourceCheckListener(ResourceListAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // selectionListener is read when the event fires, so it must still be set on the
            // adapter at that point.
            adapter.selectionListener.onSelected(resource);
        } else {
            adapter.selectionListener.onDeselected(resource);
        }
    }
}
