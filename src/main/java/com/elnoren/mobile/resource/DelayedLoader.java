/*
 * Background step that asks the owner whether the resource needs a login and, only if not, posts a
 * PostLoadRunnable to the owner's handler so the callback runs there.
 */
package com.elnoren.mobile.resource;

class DelayedLoader implements Runnable {
    final ResourceOpener owner;
    final Resource resource;
    final ResourceOpener.ResourceCallback callback;

    DelayedLoader(ResourceOpener owner, Resource resource, ResourceOpener.ResourceCallback callback) {
        this.owner = owner;
        this.resource = resource;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!this.owner.needsLogin(this.resource)) {
            this.owner.handler.post(new PostLoadRunnable(this));
        }
    }
}
