/*
 * Forwards each adapter extra-change event, with its key and argument unchanged, to the fragment's
 * openShareWebPage.
 */
package com.elnoren.mobile.resource.ui;

class ExtraUpdateListener implements ResourceAdapter.ExtraCallback {

    final FolderShelfFragment fragment;

    ExtraUpdateListener(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public void onExtraChanged(String key, Object arg) {
        fragment.openShareWebPage(key, arg);
    }
}
