package com.elnoren.mobile.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the library screens that the server's copy of the library changed (a resource was added
 * or removed through ResourceCloudService), on the main thread.
 */
public class ResourceChangeNotifier {

    /** Told on a change; its two names hand on to each other as the screens implement them. */
    public interface ResourceChangeListener {
        default void onResourceChanged() {
            reloadIfAdded();
        }

        default void reloadIfAdded() {
        }
    }

    private static ResourceChangeNotifier instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ResourceChangeListener> listeners = new ArrayList<ResourceChangeListener>();

    private ResourceChangeNotifier() {
    }

    public static synchronized ResourceChangeNotifier getInstance() {
        if (instance == null) {
            instance = new ResourceChangeNotifier();
        }
        return instance;
    }

    public synchronized void addListener(ResourceChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ResourceChangeListener listener) {
        listeners.remove(listener);
    }

    /** Calls every listener on the main thread. */
    public void notifyChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ResourceChangeListener> copy;
                synchronized (ResourceChangeNotifier.this) {
                    copy = new ArrayList<ResourceChangeListener>(listeners);
                }
                for (ResourceChangeListener listener : copy) {
                    listener.onResourceChanged();
                }
            }
        });
    }
}
