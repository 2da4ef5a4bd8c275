/*
 * Posted by SubscribeFolderListener2 after a subscription is added, it reloads the host fragment's
 * flower data.
 */
package com.elnoren.mobile.resource.ui;

class DelayedRefreshRunnable implements Runnable{

    final SubscribeFolderListener2 parent;

    DelayedRefreshRunnable(SubscribeFolderListener2 listener){
        parent = listener;
    }

    @Override
    public void run() {
        parent.outer.host.reloadFlowers();
    }
}
