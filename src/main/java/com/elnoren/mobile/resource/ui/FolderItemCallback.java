package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;

/**
 * The folder picker's rows: every folder but the current one can be opened with its next button;
 * tapping a row selects it as the target, which OK confirms.
 */
class FolderItemCallback implements FolderListAdapter.FolderAdapterCallback {
    final MoveFolderDialog dialog;

    FolderItemCallback(MoveFolderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean canSelect(Resource r) {
        FolderInfo info = ResourceUtils.getFolderInfo(r);
        return info != null && info.getCfid() != dialog.currentFolderId;
    }

    @Override
    public long getSelectedCfid() {
        return dialog.currentFolderId;
    }

    @Override
    public void onNextClicked(Resource r) {
        FolderInfo info = ResourceUtils.getFolderInfo(r);
        if (info != null) {
            dialog.setCurrentFolder(info.getCfid());
        }
    }

    @Override
    public void onItemAction(int position, Object object) {
        dialog.adapter.setSelectedId(position);
        dialog.adapter.notifyDataSetChanged();
    }
}
