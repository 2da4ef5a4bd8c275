/*
 * Process-wide holder of subscribed resources and of the folder tree built from them.
 * fetchResources starts a list request whose callback filters and stores the resources and then
 * calls reload. reload snapshots the list into pendingResources and runs rebuild on a new thread.
 * rebuild creates a root, collects folder entries, attaches children level by level with
 * per-folder direct resource counts, and posts the tree-change notification to the handler.
 * findFolder and countResources walk the last built tree breadth-first.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.os.Handler;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.Folder;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderTreeManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceListTask;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.StringUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class FolderManager {
    /**
     * Created by the first getInstance call and then kept for the process, together with the
     * context passed on that call.
     */
    private static FolderManager instance;
    private Folder rootFolder;
    private List<Folder> folders;
    Context context;
    /**
     * Bound to the looper of the thread that constructs the manager; rebuild runs on a worker
     * thread and posts listener notification through this handler.
     */
    private Handler handler = new Handler();
    Set<FolderTreeManager.TreeChangeListener> listeners = new HashSet<>();
    /**
     * FolderLoadTask replaces the contents in place with clear then addAll, so references handed
     * out by getResources see the new content.
     */
    ArrayList<Resource> resources;
    ResourceLoadListener listener;
    /**
     * A snapshot written by reload on the calling thread and read by rebuild on the worker thread;
     * volatile so the worker sees the latest snapshot.
     */
    private volatile ArrayList<Resource> pendingResources;
    /**
     * The list the current build reads from; resourcesIn scans it once for every folder being
     * attached.
     */
    private List<Resource> buildSource = new ArrayList<>();

    private FolderManager(Context context) {
        this.context = context;
        resources = new ArrayList<>();
        folders = new ArrayList<>();
    }

    /**
     * Later calls return the first instance and ignore their own context argument.
     */
    public static FolderManager getInstance(Context context) {
        if (instance == null) {
            instance = new FolderManager(context);
        }
        return instance;
    }

    public void fetchResources(String key, String unitId) {
        ResourceListTask task = new ResourceListTask();
        task.setCallback(new FolderLoadTask(this));
        task.startTask(new String[]{ApiUrls.getSubscribeByUid(key, unitId)});
    }

    /**
     * Keeps resources whose top sign is 0 and preserves their order; an empty input gives an empty
     * list.
     */
    List<Resource> filterTopLevel(List<Resource> data) {
        List<Resource> topResources = new ArrayList<>();
        for (Resource r : data) {
            if (r.getTopsign() == 0) {
                topResources.add(r);
            }
        }
        return topResources;
    }

    final void reload(Context context) {
        // Copying here means later changes to resources do not alter the list a running rebuild is
        // reading.
        pendingResources = resources != null ? new ArrayList<Resource>(resources) : new ArrayList<Resource>();
        new Thread(new RefreshRunnable( this, context)).start();
    }

    /**
     * synchronized, so rebuild threads started by back-to-back reloads run one after the other
     * instead of interleaving writes to folders and rootFolder.
     */
    final synchronized void rebuild(Context context) {
        ArrayList<Resource> pending = pendingResources;
        // With no snapshot, as when rebuild is called without reload, a fresh copy of resources is
        // used instead.
        buildSource = pending != null ? pending
                : (resources != null ? new ArrayList<Resource>(resources) : new ArrayList<Resource>());
        // Order matters: the root must exist and the flat folder list must be filled before
        // attaching, because attachFolders matches against folders.
        createRootFolder();
        buildFolderList();
        attachRecursive(context, rootFolder);
        handler.post(new ListenerNotifier(this));
    }

    private void attachRecursive(Context context, Folder folder) {
        attachFolders(context, folder);//每层加载子文件夹
        List<Folder> subList = folder.getSubList();
        if (subList != null && !subList.isEmpty()) {
            for (Folder subFolder : folder.getSubList()) {//循环每层子文件夹
                attachRecursive(context, subFolder);
            }
        }
    }

    private void attachFolders(Context context, Folder folder) {//加载当前层所有子文件夹
        for (Folder f : folders) {
            // A folder is a child when its resource's cfid equals the parent's folder-info cfid.
            // The root's folder-info cfid is -1, so folders whose resource cfid is -1 become top
            // level. Each call scans every folder, so attaching the whole tree costs the folder
            // count times the number of tree nodes.
            if (f.getResource().getCfid() == folder.getFolderInfo().getCfid()) {
                // Stores only the resources directly inside f; countResources adds these up over a
                // whole subtree.
                f.setResourceCount(resourcesIn(context, f).size());
                if (folder.getSubList() == null) {
                    folder.setSubList(new ArrayList<Folder>());
                }
                folder.getSubList().add(f);
            }
        }
    }

    // cataid 为 100000017 的资源是文件夹
    private void buildFolderList() {
        folders = new ArrayList<>();
        for (Resource r : buildSource) {
            if (StringUtils.isEqual(r.getCataid(), "100000017")) {
                Folder f = new Folder();
                f.setResource(r);
                f.setFolderInfo(ResourceUtils.toFolderInfo(r));
                folders.add(f);
            }
        }
    }

    // 返回 folder文件夹内文件
    private List<Resource> resourcesIn(Context context, Folder folder) {
        // This local list shadows the field. A copy of the field is the source, and the local
        // list is the result.
        List<Resource> resources = new ArrayList<>();
        if (buildSource != null && !buildSource.isEmpty()) {
            for (Resource r : buildSource) {
                // Folder entries are skipped, so a subfolder is never counted as a resource of its
                // parent.
                if (!StringUtils.isEqual(r.getCataid(), "100000017") &&
                        r.getCfid() == folder.getFolderInfo().getCfid()) {
                    resources.add(r);
                }
            }
        }
        return resources;
    }

    private void createRootFolder() {
        rootFolder = new Folder();
        FolderInfo rootInfo = new FolderInfo();

        Resource r = new Resource();
        // The root's resource cfid (-2) differs from its folder-info cfid (-1). Children are
        // matched on the folder-info cfid, so items whose cfid is -1 sit at the top level.
        r.setCfid(-2L);
        rootFolder.setResource(r);

        rootInfo.setCfid(-1);       //根目录 cfid 置为-1
        rootFolder.setFolderInfo(rootInfo);
    }

    // BFS 查找 folder
    public Folder findFolder(Folder root, long cfid) {
        if (root != null) {
            Queue<Folder> swap = new ArrayDeque<>();
            swap.add(root);
            while (swap.size() != 0) {
                Folder f = swap.poll();
                // The first match in breadth-first order is returned, so a shallower folder wins
                // when cfids repeat; the result is null when root is null or nothing matches.
                if (f.getFolderInfo().getCfid() == cfid) {
                    return f;
                } else {
                    List<Folder> subList = f.getSubList();
                    if (subList != null && !subList.isEmpty()) {
                        for (Folder sub : subList) {
                            swap.add(sub);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Example: if folder 5 holds 3 resources and its subfolder 8 holds 2, countResources(5)
     * returns 5. An unknown cfid gives 0, and so does any call before the first rebuild, while
     * rootFolder is still null.
     */
    public int countResources(long cfid) {
        Folder root = findFolder(rootFolder, cfid);
        int count = 0;
        if (root != null) {
            Queue<Folder> swap = new ArrayDeque<>();
            swap.add(root);
            while (swap.size() != 0) {
                Folder f = swap.poll();
                count += f.getResourceCount();
                List<Folder> subList = f.getSubList();
                if (subList != null && !subList.isEmpty()) {
                    for (Folder sub : subList) {
                        swap.add(sub);
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns the live list, not a copy, so callers that keep it see later reloads.
     */
    public ArrayList<Resource> getResources() {
        return resources;
    }

    /**
     * Clears only the list; the built tree and its counts stay until the next rebuild.
     */
    public void clearResources() {
        if (resources != null && !resources.isEmpty()) {
            resources.clear();
        }
    }

    public void setListener(ResourceLoadListener listener) {
        this.listener = listener;
    }

    public interface ResourceLoadListener {
        void onListLoaded(TMsgList<Resource> data);
    }

}
