package com.elnoren.mobile.resource.ui;

import android.os.Bundle;

/**
 * Batch editing and sorting of one folder's items, opened from a folder-edit entry of the
 * library (cataid 100000014): the edit screen on that folder.
 */
public class FolderEditFragment extends ResourceEditFragment {

    public static FolderEditFragment newInstance(String folderName, long folderId) {
        FolderEditFragment fragment = new FolderEditFragment();
        Bundle args = new Bundle();
        args.putLong("folderId", folderId);
        args.putString("title", folderName);
        fragment.setArguments(args);
        return fragment;
    }
}
