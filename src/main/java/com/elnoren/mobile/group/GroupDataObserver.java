package com.elnoren.mobile.group;

/** Told by GroupCacheManager when a group, or the list of my groups, changes. */
public interface GroupDataObserver {

    void onGroupChanged(Group group, NotifyFrom from);

    void onGroupAdded(Group group);

    void onGroupListChanged();
}
