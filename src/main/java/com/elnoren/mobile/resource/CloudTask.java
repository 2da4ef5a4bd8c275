/*
 * Runs one library change against the server: add picks upload, otherwise delete, and only a call
 * returning true makes ResourceChangeNotifier tell the screens.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

/**
 * One change of the library sent to the server by ResourceCloudService.
 */
class CloudTask implements Runnable {
    final Context service;
    final Resource resource;
    final boolean add;

    CloudTask(Context service, Resource resource, boolean add) {
        this.service = service.getApplicationContext();
        this.resource = resource;
        this.add = add;
    }

    @Override
    public void run() {
        boolean done = add ? ResourceCloudService.upload(service, resource) : ResourceCloudService.delete(service, resource);
        // A failed upload or delete is dropped here, with no retry and no notice to anyone.
        if (done) {
            ResourceChangeNotifier.getInstance().notifyChanged();
        }
    }
}
