/*
 * Runnable posted to the folder manager's handler after each rebuild. It calls onTreeChanged on
 * each registered listener and drops null entries as it goes.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.FolderTreeManager;

import java.util.Iterator;

class ListenerNotifier implements Runnable {
    FolderManager folderManager;
    public ListenerNotifier( FolderManager folderManager) {
        this.folderManager = folderManager;
    }

    @Override
    public void run() {
        // 通知所有监听者文件夹树已刷新，移除空的监听者
        Iterator<FolderTreeManager.TreeChangeListener> it = folderManager.listeners.iterator();
        while (it.hasNext()) {
            FolderTreeManager.TreeChangeListener next = it.next();
            if (next == null) {
                // Removal must go through the iterator, because calling remove on the set during
                // iteration would throw ConcurrentModificationException.
                it.remove();
            } else {
                next.onTreeChanged();
            }
        }
    }
}
