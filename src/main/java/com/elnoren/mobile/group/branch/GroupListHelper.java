package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.group.bean.GroupListBean;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * My groups as a folder tree, shared by the screens that show them. The root (folderId -1) holds
 * the top-level groups and folders (isFolder 1), a folder its groups. load fetches the tree from
 * the server and tells the load listeners; changes made locally tell the data listeners. It also
 * keeps, per group, the last update the user has read and whether its news alerts are off.
 */
public class GroupListHelper {

    public enum LoadMode {
        /** First load: the screen shows its footer spinner. */
        LOAD,
        /** Reload after a change: the screen shows its full spinner. */
        REFRESH,
        /** Quiet update of a list already shown. */
        SYNC
    }

    public interface OnLoadListener {
        void onLoadStart(LoadMode mode);

        void onLoadSuccess(LoadMode mode, String msg);

        void onLoadError(LoadMode mode, String errorMsg);

        void onLoadFinish(LoadMode mode);
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /** Copies what changed of a group into the one in the tree; true when something changed. */
    public interface GroupNameUpdater {
        boolean updateGroupName(Group dest, Group src);
    }

    public interface AppCacheUpdateListener {
        void onUpdate(boolean changed);
    }

    public interface FolderUpdateCallback {
        void onFolderUpdated(boolean updated);
    }

    /** loaded: the news alerts of the group are off. */
    public interface BranchCheckCallback {
        void onBranchStateLoaded(boolean loaded);
    }

    public interface BranchUpdateCallback {
        void onBranchUpdateDone(boolean rc);
    }

    private static GroupListHelper instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private Group root = createRootGroup();
    private final List<OnLoadListener> loadListeners = new ArrayList<>();
    private final List<OnDataChangedListener> dataListeners = new ArrayList<>();

    private GroupListHelper(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("group_list_helper", Context.MODE_PRIVATE);
    }

    public static synchronized GroupListHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GroupListHelper(context);
        }
        return instance;
    }

    public static Group createRootGroup() {
        Group group = new Group();
        group.setName("小组");
        group.setIsFolder(1);
        group.setFolderId(-1);
        group.setList(new ArrayList<Group>());
        return group;
    }

    public Group getRootGroup() {
        return root;
    }

    public void addOnLoadListener(OnLoadListener listener) {
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    public void removeOnLoadListener(OnLoadListener listener) {
        loadListeners.remove(listener);
    }

    public void addOnDataChangedListener(OnDataChangedListener listener) {
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void removeOnDataChangedListener(OnDataChangedListener listener) {
        dataListeners.remove(listener);
    }

    private void notifyDataChanged() {
        for (OnDataChangedListener listener : new ArrayList<>(dataListeners)) {
            listener.onDataChanged();
        }
    }

    public void clear() {
        root = createRootGroup();
        notifyDataChanged();
    }

    /** Fetches my groups and folders and makes them the tree. */
    public void load(Context context, final LoadMode mode) {
        for (OnLoadListener listener : new ArrayList<>(loadListeners)) {
            listener.onLoadStart(mode);
        }
        final String url = ApiUrls.getDefaultCircles(context);
        new AsyncTask<Void, Void, GroupListBean>() {
            @Override
            protected GroupListBean doInBackground(Void... params) {
                String text = HttpUtils.get(url);
                try {
                    return text == null ? null : new Gson().fromJson(text, GroupListBean.class);
                } catch (RuntimeException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(GroupListBean bean) {
                onLoaded(mode, bean);
            }
        }.execute();
    }

    public void reload(Context context, LoadMode mode) {
        load(context, mode);
    }

    public void loadGroups(Context context, LoadMode mode) {
        load(context, mode);
    }

    void onLoaded(LoadMode mode, GroupListBean bean) {
        List<OnLoadListener> listeners = new ArrayList<>(loadListeners);
        if (bean != null && bean.getResult() == 1) {
            Group newRoot = createRootGroup();
            if (bean.getData() != null) {
                newRoot.getList().addAll(bean.getData());
            }
            link(newRoot);
            root = newRoot;
            GroupCacheManager.getInstance().setGroups(collect(root));
            for (OnLoadListener listener : listeners) {
                listener.onLoadSuccess(mode, bean.getMsg());
            }
            notifyDataChanged();
        } else {
            String msg = bean == null ? null : bean.getMsg();
            for (OnLoadListener listener : listeners) {
                listener.onLoadError(mode, msg == null || msg.isEmpty() ? "加载失败" : msg);
            }
        }
        for (OnLoadListener listener : listeners) {
            listener.onLoadFinish(mode);
        }
    }

    /** Sets each node's parent; a folder's folderId is its own id, a group's that of its folder. */
    static void link(Group folder) {
        if (folder.getList() == null) {
            folder.setList(new ArrayList<Group>());
        }
        for (Group child : folder.getList()) {
            child.setParent(folder);
            if (child.getIsFolder() == 1) {
                try {
                    child.setFolderId(Long.parseLong(child.getId()));
                } catch (NumberFormatException e) {
                    child.setFolderId(0);
                }
                link(child);
            } else if (folder.getFolderId() != -1) {
                child.setFolderId(folder.getFolderId());
            }
        }
    }

    /** Every group of the tree, folders left out. */
    static List<Group> collect(Group folder) {
        List<Group> groups = new ArrayList<>();
        if (folder.getList() != null) {
            for (Group child : folder.getList()) {
                if (child.getIsFolder() == 1) {
                    groups.addAll(collect(child));
                } else {
                    groups.add(child);
                }
            }
        }
        return groups;
    }

    /** The group or folder with this id, searched through the whole tree; the root for its own id. */
    public Group findGroup(String id) {
        return find(root, id);
    }

    private static Group find(Group node, String id) {
        if (id == null) {
            return null;
        }
        if (id.equals(node.getId())) {
            return node;
        }
        if (node.getList() != null) {
            for (Group child : node.getList()) {
                Group found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Takes the group (or folder) out of the tree. */
    public void removeGroup(Context context, Group group) {
        Group found = findGroup(group.getId());
        if (found != null && found != root) {
            Group parent = found.getParent() == null ? root : found.getParent();
            parent.getList().remove(found);
            notifyDataChanged();
        }
    }

    public void updateGroup(Context context, Group group, GroupNameUpdater updater) {
        Group found = findGroup(group.getId());
        if (found != null && updater.updateGroupName(found, group)) {
            notifyDataChanged();
        }
    }

    /** Copies the group's state into the one in the tree. */
    public void updateGroup(Context context, Group group, AppCacheUpdateListener listener) {
        Group found = findGroup(group.getId());
        boolean changed = false;
        if (found != null && found != group) {
            found.setName(group.getName());
            found.setMem_count(group.getMem_count());
            found.setLogo_img(group.getLogo_img());
            found.setPhotoList(group.getPhotoList());
            found.setGroupAuth(group.getGroupAuth());
            changed = true;
            notifyDataChanged();
        }
        if (listener != null) {
            listener.onUpdate(changed);
        }
    }

    /** Renames the folder in the tree. */
    public void updateFolder(Context context, Group folder, FolderUpdateCallback callback) {
        Group found = folder == null ? null : findGroup(folder.getId());
        boolean updated = false;
        if (found != null) {
            found.setName(folder.getName());
            updated = true;
            notifyDataChanged();
        }
        if (callback != null) {
            callback.onFolderUpdated(updated);
        }
    }

    public void updateLastReadTime(Context context, String groupId, long time) {
        prefs.edit().putLong("read_" + groupId, time).apply();
        notifyDataChanged();
    }

    /**
     * 1 when the group (or a group of the folder) changed since the user last opened it, else 0.
     * A group never opened counts as read.
     */
    public int getUnreadCount(String groupId) {
        Group group = findGroup(groupId);
        if (group == null) {
            return 0;
        }
        if (group.getIsFolder() == 1) {
            for (Group child : collect(group)) {
                if (getUnreadCount(child.getId()) > 0) {
                    return 1;
                }
            }
            return 0;
        }
        long read = prefs.getLong("read_" + groupId, -1);
        return read >= 0 && group.getLastUpdateTime() > read ? 1 : 0;
    }

    /** Tells whether the news alerts of the group are off. */
    public void loadGroup(Context context, String groupId, BranchCheckCallback callback) {
        callback.onBranchStateLoaded(prefs.getBoolean("alert_off_" + groupId, false));
    }

    public void updateBranchState(Context context, String groupId, boolean alertOff, BranchUpdateCallback callback) {
        prefs.edit().putBoolean("alert_off_" + groupId, alertOff).apply();
        callback.onBranchUpdateDone(true);
    }
}
