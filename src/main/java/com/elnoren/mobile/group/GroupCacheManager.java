/*
 * Process-wide singleton that holds my groups as last loaded, a dirty flag saying they need
 * loading again, and the GroupDataObserver objects it calls when a group or the list changes.
 * Setting the list clears the flag; marking, refreshing and clearing set it. Notifications loop
 * over a copy of the observers taken under the lock, and the callbacks run outside it.
 */
package com.elnoren.mobile.group;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps my groups as last loaded, whether they are to be loaded again (dirty), and tells the
 * registered observers when a group or the list changes.
 */
public class GroupCacheManager {

    private static GroupCacheManager instance;

    private final List<GroupDataObserver> observers = new ArrayList<>();
    private final List<Group> groups = new ArrayList<>();
    /**
     * Starts true so the first showing loads the list.
     */
    private boolean dirty = true;

    public static synchronized GroupCacheManager getInstance() {
        if (instance == null) {
            instance = new GroupCacheManager();
        }
        return instance;
    }

    public synchronized void registerObserver(GroupDataObserver observer) {
        // Null and duplicate registrations are ignored, so each observer is called once per event.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(GroupDataObserver observer) {
        observers.remove(observer);
    }

    /**
     * The copy lets a callback register or unregister observers without disturbing the loop that
     * is calling it.
     */
    private synchronized List<GroupDataObserver> snapshot() {
        return new ArrayList<>(observers);
    }

    public synchronized List<Group> getGroups() {
        return new ArrayList<>(groups);
    }

    /**
     * A null list leaves the cache empty but still counts as loaded.
     */
    public synchronized void setGroups(List<Group> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        dirty = false;
    }

    public synchronized boolean isDirty() {
        return dirty;
    }

    /** The cached list is to be loaded again the next time it is shown. */
    public synchronized void markDirty() {
        dirty = true;
    }

    public void invalidate() {
        markDirty();
    }

    public void refresh() {
        markDirty();
        notifyGroupListChanged();
    }

    public synchronized void clearCache() {
        groups.clear();
        dirty = true;
    }

    public void clear() {
        clearCache();
    }

    public synchronized void addGroup(Group group) {
        // Skips a group whose non-null id is already cached, while a group with a null id never
        // matches and is appended each time. No observer is told.
        for (Group g : groups) {
            if (g.getId() != null && g.getId().equals(group.getId())) {
                return;
            }
        }
        groups.add(group);
    }

    /** Replaces the cached group with the same id; with notify, observers hear of it. */
    public void updateGroup(Group group, boolean notify) {
        synchronized (this) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getId() != null && groups.get(i).getId().equals(group.getId())) {
                    groups.set(i, group);
                    break;
                }
            }
        }
        // Observers hear of the group even when no cached entry had its id.
        if (notify) {
            notifyGroupChanged(group, null);
        }
    }

    public void notifyGroupChanged() {
        markDirty();
        notifyGroupListChanged();
    }

    public void notifyGroupChanged(Group group, NotifyFrom from) {
        for (GroupDataObserver observer : snapshot()) {
            observer.onGroupChanged(group, from);
        }
    }

    public void notifyGroupAdded(Group group) {
        for (GroupDataObserver observer : snapshot()) {
            observer.onGroupAdded(group);
        }
    }

    public void notifyGroupListChanged() {
        for (GroupDataObserver observer : snapshot()) {
            observer.onGroupListChanged();
        }
    }
}
