package com.elnoren.mobile.resource;

/**
 * The personal library's sync state under the name ResLoadTask reads it by; it hands on to
 * {@link ResourceSyncManager2}, which keeps it.
 */
public class ResourceSyncState {

    private ResourceSyncState() {
    }

    public static ResourceSyncManager2 getInstance() {
        return ResourceSyncManager2.getInstance();
    }
}
