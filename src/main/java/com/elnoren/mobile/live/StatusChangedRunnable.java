/*
 * LiveStatusManager posts this when a watched status differs from its cache. It calls the
 * manager's callback only if the callback is set and AvatarLoader.isFinished(context) is false.
 */
package com.elnoren.mobile.live;

import com.fanzhou.util.AvatarLoader;

/**
 * Runnable handling status changed.
 */

class StatusChangedRunnable implements Runnable {

    final LiveStatusManager manager;

    StatusChangedRunnable(LiveStatusManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!AvatarLoader.isFinished(manager.context)
                && manager.callback != null) {
            manager.callback.onStatusChanged();
        }
    }
}
