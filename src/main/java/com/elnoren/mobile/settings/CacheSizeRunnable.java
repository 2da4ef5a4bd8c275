package com.elnoren.mobile.settings;

/**
 * Computes the cache size off the main thread and reports it on the service's handler.
 */
class CacheSizeRunnable implements Runnable {

    final ClearCacheService service;
    long size = -1;

    CacheSizeRunnable(ClearCacheService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (size < 0) {
            size = service.computeSize();
            service.post(this);
        } else if (service.listener != null) {
            service.listener.showCacheSize(size);
            service.listener.onCacheSizeLoaded(size);
        }
    }
}
