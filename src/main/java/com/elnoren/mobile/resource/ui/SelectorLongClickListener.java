package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;

/** A long press on a picker row in preview mode: a folder's menu, or removing a resource. */
class SelectorLongClickListener implements View.OnLongClickListener {
    final ResourceSelectorAdapter adapter;
    final Resource resource;

    SelectorLongClickListener(ResourceSelectorAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public boolean onLongClick(View v) {
        if (ResourceUtils.CATA_FOLDER.equals(resource.getCataid())) {
            adapter.itemActionListener.showItemMenu(resource);
        } else {
            adapter.itemActionListener.confirmRemoveFavorite(resource);
        }
        return true;
    }
}
