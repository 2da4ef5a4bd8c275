/*
 * Positive-button handler of the dialog built by SubjectListFragment.confirmRemove. It
 * unsubscribes the Resource that was parsed when the dialog was built, not one re-read at click
 * time.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final SubjectListFragment fragment;
    final Resource resource;

    ConfirmRemoveListener(SubjectListFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.unsubscribeResource(resource);
    }
}
