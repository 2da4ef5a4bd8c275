/*
 * Handles the server's answer when the folder picker creates a folder. Success needs a non-empty
 * SparseArray whose first key is 1 and whose first value is the new cfid. Any other answer shows
 * the server's message or a generic failure toast. On success the folder is stored locally under
 * the picker's current folder and added straight to the picker's list, which is then redrawn.
 */
package com.elnoren.mobile.resource.ui;

import android.util.SparseArray;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.util.ToastUtils;

/**
 * The answer to creating a folder inside the folder picker: the server's new cfid is stored as a
 * folder of the current folder, which the picker then lists; a refusal shows its message.
 */
class CreateFolderListener implements AsyncTaskListener {
    final MoveFolderDialog dialog;

    CreateFolderListener(MoveFolderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPostExecute(Object result) {
        // Anything but a non-empty SparseArray, null included, counts as failure.
        if (!(result instanceof SparseArray) || ((SparseArray) result).size() == 0) {
            ToastUtils.showText(dialog.getContext(), "创建失败");
            return;
        }
        SparseArray answer = (SparseArray) result;
        String message = String.valueOf(answer.valueAt(0));
        // Key 1 means success; for any other key the first value is the server's message and is
        // shown as is.
        if (answer.keyAt(0) != 1) {
            ToastUtils.showText(dialog.getContext(), message);
            return;
        }
        UserInfo user = AccountManager.getInstance(dialog.getContext()).getCurrentUser();
        FolderInfo info = new FolderInfo();
        try {
            // A success whose value is not a number is still reported as a failure, and nothing is
            // stored.
            info.setCfid(Long.parseLong(message.trim()));
        } catch (NumberFormatException e) {
            ToastUtils.showText(dialog.getContext(), "创建失败");
            return;
        }
        // Worked: current folder -1 (the top) stores pid 0; current folder 8 stores pid 8.
        info.setPid(Math.max(0, dialog.currentFolderId));
        // The name is read back from the edit field, so the field must keep its text until here;
        // it is cleared only further down.
        info.setFolderName(dialog.folderNameEdit.getText().toString().trim());
        info.setShareType(dialog.folderType);
        info.setUid(user.getId());
        info.setUnitId(user.getUnitId());
        Resource folder = ResourceUtils.folderToResource(info);
        folder.setId(String.valueOf(info.getCfid()));
        ResourceDao.getInstance(dialog.getContext()).save(folder);
        RssCacheUtil.setFolderChangeTime(dialog.getContext(), System.currentTimeMillis());
        // The new folder is added to the picker's own list instead of being reloaded from the
        // database.
        dialog.allResources.add(folder);
        dialog.folderNameEdit.setText("");
        dialog.switchPanel(false);
        dialog.toggleKeyboard(true);
        dialog.refreshAdapter();
    }
}
