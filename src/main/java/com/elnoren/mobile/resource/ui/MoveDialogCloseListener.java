/*
 * Reloads the search fragment's folder data through reloadData when the move-to-folder dialog
 * closes.
 */
package com.elnoren.mobile.resource.ui;

class MoveDialogCloseListener implements MoveFolderDialog.ActionListener {
    final ResourceSearchFragment fragment;
    MoveDialogCloseListener(ResourceSearchFragment fragment) {
        this.fragment = fragment;

    }
    @Override
    public void onDialogClose() {
        fragment.reloadData();
    }
}
