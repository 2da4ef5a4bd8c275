/*
 * Runs on the owner's handler after DelayedLoader's check. While the activity is alive, it hands
 * the resource to the callback, or reopens the owner's current resource when the two differ.
 */
package com.elnoren.mobile.resource;

class PostLoadRunnable implements Runnable {
    final DelayedLoader parent;

    PostLoadRunnable(DelayedLoader parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.owner.activity != null && !this.parent.owner.activity.isFinishing()) {
            if (this.parent.owner.isSameResource(this.parent.resource, this.parent.owner.currentResource)) {
                this.parent.callback.accept(this.parent.resource);
            } else {
                this.parent.owner.openResource(this.parent.owner.currentResource);
            }
        }
    }
}
