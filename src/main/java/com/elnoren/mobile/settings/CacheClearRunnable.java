package com.elnoren.mobile.settings;

import java.io.File;
import java.util.List;

/**
 * Empties the cache directories one by one, reporting progress, then the cleared state and the new
 * size, on the service's handler.
 */
class CacheClearRunnable implements Runnable {

    final ClearCacheService service;

    CacheClearRunnable(ClearCacheService service) {
        this.service = service;
    }

    @Override
    public void run() {
        List<File> dirs = ClearCacheService.cacheDirs(service);
        for (int i = 0; i < dirs.size(); i++) {
            ClearCacheService.deleteChildren(dirs.get(i));
            service.post(new CacheProgressRunnable(service, (i + 1) * 100 / dirs.size()));
        }
        service.post(new CacheProgressRunnable(service, -1));
    }
}
