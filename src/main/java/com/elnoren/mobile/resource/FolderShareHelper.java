/*
 * Keeps folder share types consistent down a folder tree. syncShareType compares a folder with its
 * parent, read through ResourceDao. When the two differ, it walks the folder and its descendants
 * in FolderTreeManager breadth-first, rewriting the "shareType" value inside each resource's JSON
 * content text and saving it. addResource sets the resource's folder id, syncs when that id is
 * positive, and rebuilds the tree with manager.update. moveResource does the same only when uid
 * matches the signed-in account; otherwise it just sets the folder id.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

import java.util.ArrayDeque;
import java.util.Queue;

public class FolderShareHelper {
    private Activity activity;
    
    public FolderShareHelper(Activity activity) {
        this.activity = activity;
    }
    
    public void syncShareType(UserInfo user, FolderTreeManager manager, long pid, Resource selfFolder) {
        // Only resources whose cataid is "100000017" are checked, and the parent is looked up
        // under that same cataid with pid as its id.
        if(StringUtils.isEqual(selfFolder.getCataid(), "100000017")) {
            ResourceDao dao = ResourceDao.getInstance(activity);
            Resource parentResource = dao.getResource(user, pid+"", "100000017");
            FolderInfo parentInfo = ResourceUtils.getFolderInfo(parentResource);
            FolderInfo selfInfo = ResourceUtils.getFolderInfo(selfFolder);
            int shareType = parentInfo.getShareType();
            // Nothing is written when the types already match; otherwise selfInfo takes the
            // parent's type first, because propagateShareType reads the target type from it.
            if(shareType!=selfInfo.getShareType()) {
                selfInfo.setShareType(shareType);
                propagateShareType(manager, selfInfo);
            }
        }
    }
    
    public void propagateShareType(FolderTreeManager manager, FolderInfo folderInfo) {
        int shareType = folderInfo.getShareType();
        // The start folder is found by cfid in the manager's tree, so it must already be there;
        // its whole subtree is then handled level by level.
        Folder node = manager.findFolderById(folderInfo.getCfid());
        Queue<Folder> queue = new ArrayDeque<Folder>();
        queue.add(node);
        while(queue.size()!=0) {
            Folder curNode = queue.poll();
            applyShareType(curNode, shareType);
            if(curNode.getSubList()!=null && !curNode.getSubList().isEmpty()) {
                for(Folder fold : curNode.getSubList()) {
                    queue.add(fold);
                }
            }
        }
    }
    
    /**
     * Puts the resource into folder cfid (already stored by the caller) and gives a folder the
     * share type of its new parent; the tree is rebuilt after.
     */
    public void addResource(UserInfo user, FolderTreeManager manager, long cfid, Resource resource) {
        resource.setCfid(cfid);
        if (cfid > 0) {
            syncShareType(user, manager, cfid, resource);
        }
        // The tree is rebuilt even when cfid is 0 or less and no sync ran.
        manager.update(activity);
    }

    /** As addResource, for the current user named by uid (AccountManager.getUid). */
    public void moveResource(String uid, FolderTreeManager manager, long cfid, Resource resource) {
        AccountManager accountManager = AccountManager.getInstance(activity);
        UserInfo user = accountManager.getCurrentUser();
        if (user != null && StringUtils.isEqual(accountManager.getUid(), uid)) {
            addResource(user, manager, cfid, resource);
        } else {
            resource.setCfid(cfid);
        }
    }

    /**
     * Edits the content text instead of reparsing it. The pattern uses the type the folder's info
     * reports: with 0 stored and 2 wanted, the first "\"shareType\":0" becomes "\"shareType\":2",
     * and the resource is then saved through ResourceDao.
     */
    private void applyShareType(Folder folder, int shareType) {
        String content = folder.getResource().getContent();
        String sourcePattern = "\"shareType\":" + folder.getFolderInfo().getShareType();
        String targetPattern = "\"shareType\":" + shareType;
        StringBuilder body = new StringBuilder(content);
        body.replace(content.indexOf(sourcePattern), content.indexOf(sourcePattern)+sourcePattern.length(), targetPattern);
        folder.getResource().setContent(body.toString());
        ResourceDao dao = ResourceDao.getInstance(activity);
        dao.updateResource(folder.getResource());
    }
    
}
