/*
 * Process-wide registry of third-party authorization callbacks, reached through a lazily created
 * singleton. Registering the same callback twice keeps a single entry.
 */
package com.elnoren.mobile.login.auth;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方授权状态：登记的回调收到授权成功或失败。
 */
public class LoginStateManager {
    private static LoginStateManager instance;
    private final List<LoginCallback> callbacks = new ArrayList<LoginCallback>();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LoginStateManager getInstance() {
        if (instance == null) {
            instance = new LoginStateManager();
        }
        return instance;
    }

    public void registerCallback(LoginCallback callback) {
        // Duplicates are detected with equals; a second registration of an equal callback does
        // nothing.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(LoginCallback callback) {
        // Removes the first equal entry; if the callback was never registered, nothing happens.
        callbacks.remove(callback);
    }
}
