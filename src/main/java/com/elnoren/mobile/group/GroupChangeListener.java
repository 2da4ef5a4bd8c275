package com.elnoren.mobile.group;

/** A GroupDataObserver that reacts to nothing until a subclass overrides what it needs. */
public abstract class GroupChangeListener implements GroupDataObserver {

    @Override
    public void onGroupChanged(Group group, NotifyFrom from) {
        // 默认不处理
    }

    @Override
    public void onGroupAdded(Group group) {
        // 默认不处理
    }

    @Override
    public void onGroupListChanged() {
        // 默认不处理
    }
}
