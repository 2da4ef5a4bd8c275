/*
 * Caches flowers by uid for one screen and fetches only those it does not hold. loadFlowers joins
 * the missing, deduplicated uids into one comma-separated list and passes it, with the signed-in
 * user's id, to FlowerManager. The results come back through a FlowerStoreCallback that calls
 * onFlowersLoaded. That method stores them in the map and then notifies the one listener. Each of
 * the three setters replaces that listener, so only the last one set is told.
 */
package com.elnoren.mobile.resource.flower;

import android.app.Activity;
import android.support.v4.app.LoaderManager;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the flowers of the people on one screen (repliers, members), loading those it lacks and
 * telling its listener when they arrive.
 */
public class FlowerManager2 {

    /**
     * Told when flowers arrive: onFlowerUpdate for each user, then onFlowerLoaded once, which
     * hands on to its other names.
     */
    public interface FlowerListener {
        default void onFlowerUpdate(String uid) {
        }

        /**
         * By default onFlowerLoaded calls onFlowersUpdated, which calls onLoaded, so a listener
         * that overrides any one of the three gets the single end-of-batch call.
         */
        default void onFlowerLoaded() {
            onFlowersUpdated();
        }

        default void onFlowersUpdated() {
            onLoaded();
        }

        default void onLoaded() {
        }
    }

    public interface OnFlowerLoadedListener extends FlowerListener {
    }

    public interface OnFlowersUpdatedListener extends FlowerListener {
    }

    private final Activity activity;
    private final LoaderManager loaderManager;
    /**
     * Keyed by uid; a later load for the same uid overwrites the earlier flower.
     */
    private final Map<String, UserFlower> flowers = new HashMap<String, UserFlower>();
    private FlowerListener listener;

    public FlowerManager2(Activity activity, LoaderManager loaderManager) {
        this.activity = activity;
        this.loaderManager = loaderManager;
    }

    public void setListener(FlowerListener listener) {
        this.listener = listener;
    }

    public void setFlowerListener(FlowerListener listener) {
        this.listener = listener;
    }

    public void setOnFlowerLoadedListener(FlowerListener listener) {
        this.listener = listener;
    }

    public UserFlower getFlower(String uid) {
        return flowers.get(uid);
    }

    public UserFlower getUserFlower(String uid) {
        return getFlower(uid);
    }

    /** Loads the flowers of the given users that are not held yet. */
    public void loadFlowers(List<String> uids) {
        if (uids == null || uids.isEmpty()) {
            return;
        }
        StringBuilder missing = new StringBuilder();
        for (String uid : uids) {
            // The list keeps a leading and trailing comma, so searching for ",uid," matches whole
            // uids only; e.g. [a, b, a] builds ",a,b," and the second a is skipped.
            if (uid != null && !flowers.containsKey(uid) && missing.indexOf("," + uid + ",") < 0) {
                if (missing.length() == 0) {
                    missing.append(',');
                }
                missing.append(uid).append(',');
            }
        }
        if (missing.length() == 0) {
            return;
        }
        // Strips the outer commas: ",a,b," becomes "a,b".
        String list = missing.substring(1, missing.length() - 1);
        UserInfo user = AccountManager.getInstance(activity).getCurrentUser();
        // An empty viewer id is sent when no one is signed in.
        String viewer = user == null ? "" : user.getId();
        FlowerManager.getInstance().loadUserFlowers(activity, loaderManager, viewer, list, "", new FlowerStoreCallback(this));
    }

    /**
     * The flowers are stored before any listener call, so listeners can already read them with
     * getFlower; loaded is iterated without a null check.
     */
    final void onFlowersLoaded(List<UserFlower> loaded) {
        for (UserFlower flower : loaded) {
            flowers.put(flower.getUid(), flower);
        }
        if (listener != null) {
            for (UserFlower flower : loaded) {
                listener.onFlowerUpdate(flower.getUid());
            }
            listener.onFlowerLoaded();
        }
    }
}
