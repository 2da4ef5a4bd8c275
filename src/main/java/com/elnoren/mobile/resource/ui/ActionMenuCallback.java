package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;

/**
 * After the folder menu of a picker row closes, the picker redraws (the row may have moved).
 */
class ActionMenuCallback implements MoveFolderDialog.ActionListener {
    final ResourceSelectorFragment fragment;
    final Resource resource;

    ActionMenuCallback(ResourceSelectorFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onAction() {
        fragment.refreshAdapter();
    }
}
