package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * The folder tree of the current user's own library, built from the local store: each folder
 * (cataid 100000017) with its sub-folders, how many items it holds and how many unread group
 * messages they carry. refresh/update rebuild it off the main thread and then tell the listeners
 * on the main thread.
 */
public class FolderTreeManager {

    public interface TreeChangeListener {
        void onTreeChanged();
    }

    private static FolderTreeManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<TreeChangeListener> listeners = new HashSet<TreeChangeListener>();
    private Folder rootFolder;

    private FolderTreeManager() {
    }

    public static synchronized FolderTreeManager getInstance() {
        if (instance == null) {
            instance = new FolderTreeManager();
        }
        return instance;
    }

    public void addListener(TreeChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TreeChangeListener listener) {
        listeners.remove(listener);
    }

    public void refresh(Context context) {
        update(context);
    }

    /** Rebuilds the tree from the store in the background, then tells the listeners. */
    public void update(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                rebuild(appContext);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (TreeChangeListener listener : new ArrayList<TreeChangeListener>(listeners)) {
                            listener.onTreeChanged();
                        }
                    }
                });
            }
        }).start();
    }

    /** Builds the tree synchronously. */
    public synchronized void rebuild(Context context) {
        UserInfo user = AccountManager.getInstance(context).getCurrentUser();
        List<Resource> all = user == null ? new ArrayList<Resource>()
                : ResourceDao.getInstance(context).queryAll(user.getId(), user.getUnitId());
        Folder root = new Folder();
        FolderInfo rootInfo = new FolderInfo();
        rootInfo.setCfid(-1);
        root.setFolderInfo(rootInfo);
        Resource rootResource = new Resource();
        rootResource.setCfid(-2L);
        root.setResource(rootResource);
        List<Folder> folders = new ArrayList<Folder>();
        for (Resource r : all) {
            FolderInfo info = ResourceUtils.getFolderInfo(r);
            if (info != null && StringUtils.isEqual(r.getCataid(), ResourceUtils.CATA_FOLDER)) {
                Folder folder = new Folder();
                folder.setResource(r);
                folder.setFolderInfo(info);
                folders.add(folder);
            }
        }
        attach(root, folders, all);
        rootFolder = root;
    }

    private void attach(Folder parent, List<Folder> folders, List<Resource> all) {
        long id = parent.getFolderInfo().getCfid();
        int count = 0;
        int messages = 0;
        for (Resource r : all) {
            boolean inside = id < 0 ? r.getCfid() <= 0 : r.getCfid() == id;
            if (inside && !StringUtils.isEqual(r.getCataid(), ResourceUtils.CATA_FOLDER)) {
                count++;
                messages += unreadOf(r);
            }
        }
        parent.setResourceCount(count);
        parent.setMessageCount(messages);
        for (Folder f : folders) {
            long pid = f.getResource().getCfid();
            boolean child = id < 0 ? pid <= 0 : pid == id;
            if (child && f.getFolderInfo().getCfid() != id && f != parent) {
                if (parent.getSubList() == null) {
                    parent.setSubList(new ArrayList<Folder>());
                }
                parent.getSubList().add(f);
                attach(f, folders, all);
            }
        }
    }

    private static int unreadOf(Resource r) {
        Group group = StringUtils.isEqual(r.getCataid(), ResourceUtils.CATA_GROUP) ? ResourceUtils.toGroup(r) : null;
        return group == null ? 0 : group.getGroupUnReadMsgCount();
    }

    /** The folder with this cfid (-1 is the root), or null before the tree is built. */
    public synchronized Folder findFolderById(long cfid) {
        if (rootFolder == null) {
            return null;
        }
        Queue<Folder> queue = new ArrayDeque<Folder>();
        queue.add(rootFolder);
        while (!queue.isEmpty()) {
            Folder f = queue.poll();
            if (f.getFolderInfo().getCfid() == cfid) {
                return f;
            }
            if (f.getSubList() != null) {
                queue.addAll(f.getSubList());
            }
        }
        return null;
    }

    /** Items in the folder and all its sub-folders. */
    public synchronized int countResources(long cfid) {
        int count = 0;
        for (Folder f : subtree(cfid)) {
            count += f.getResourceCount();
        }
        return count;
    }

    /** Unread group messages in the folder and all its sub-folders. */
    public synchronized int countMessages(long cfid) {
        int count = 0;
        for (Folder f : subtree(cfid)) {
            count += f.getMessageCount();
        }
        return count;
    }

    /** A group's unread messages, or a folder's whole count. */
    public int getUnreadCount(Resource resource) {
        FolderInfo info = ResourceUtils.getFolderInfo(resource);
        if (info != null) {
            return countMessages(info.getCfid());
        }
        return unreadOf(resource);
    }

    private List<Folder> subtree(long cfid) {
        List<Folder> result = new ArrayList<Folder>();
        Folder start = findFolderById(cfid);
        if (start == null) {
            return result;
        }
        Queue<Folder> queue = new ArrayDeque<Folder>();
        queue.add(start);
        while (!queue.isEmpty()) {
            Folder f = queue.poll();
            result.add(f);
            if (f.getSubList() != null) {
                queue.addAll(f.getSubList());
            }
        }
        return result;
    }
}
