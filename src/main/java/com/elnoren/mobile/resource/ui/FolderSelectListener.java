/*
 * Moves the fragment's selected resource to another folder after the user picks one in the move
 * dialog. It updates the shown list, the local database and both folders' item counts, and it adds
 * the resource to the target folder's cache. It then sends the move to the server in the
 * background and stamps the cache times. It acts on fragment.selectedResource, so that field must
 * be set before the dialog reports a choice.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.MobileApiUrls;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ToastUtils;

class FolderSelectListener implements MoveFolderDialog.FolderSelectedListener {
    final FolderShelfFragment fragment;

    FolderSelectListener(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public void onSelectedFolderId(long cfid, Resource resource) {
        fragment.listView.hideMenu();
        // Picking the current folder only hides the menu and changes nothing else.
        if (cfid == fragment.folder.getCfid()) {
            return;
        }
        fragment.resources.remove(fragment.selectedResource);
        if (fragment.isAdded()) {
            ToastUtils.showToast(fragment.activity, "操作成功");
        }
        fragment.adapter.notifyDataSetChanged();
        // update db
        fragment.selectedResource.setCfid(cfid);
        ResourceDao.getInstance(fragment.activity).updateResource(fragment.selectedResource);
        // A cfid of -1 skips the target folder bookkeeping, so only the source folder's count
        // drops. Any other id looks up the target folder row and raises its count by one.
        if (cfid != -1L) {
            UserInfo owner = AccountManager.getInstance(fragment.activity).getCurrentUser();
            Resource folder = ResourceDao.getInstance(fragment.activity)
                    .findResource(owner, String.valueOf(cfid), "100000017");
            if (folder != null) {
                FolderInfo folderInfo = ResourceUtils.getFolderInfo(folder);
                folderInfo.setSubsCount(folderInfo.getSubsCount() + 1);
                ResourceDao.getInstance(fragment.activity).saveResource(ResourceUtils.folderToResource(folderInfo));
            }
            fragment.folderCache.addResource(owner, fragment.resourceManager, cfid, fragment.selectedResource);
        }
        // The source folder loses one item and is saved back, so a count of 5 becomes 4.
        fragment.folder.setSubsCount(fragment.folder.getSubsCount() - 1);
        ResourceDao.getInstance(fragment.activity).saveResource(ResourceUtils.folderToResource(fragment.folder));

        // update server
        RequestResultTask task = new RequestResultTask();
        task.setFlag(true);
        // The URL is built after setCfid, so it carries the target folder id.
        String url = MobileApiUrls.moveFolderUserSubs(fragment.activity,
                fragment.selectedResource.getCfid(),
                fragment.selectedResource.getKey(),
                fragment.selectedResource.getCataid());
        task.execute(new String[]{url});
        RssCacheUtil.setUpdateTime(fragment.activity, System.currentTimeMillis());
        RssCacheUtil.setSyncTime(fragment.activity, System.currentTimeMillis());
        fragment.refreshIfChanged();
    }
}
