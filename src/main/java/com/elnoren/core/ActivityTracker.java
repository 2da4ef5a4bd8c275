/*
 * Keeps BaseApplication's list of live activities in creation order, which onExit reads to finish
 * them newest first. Adds and removes run under the list's own lock, the same lock onExit takes to
 * copy and clear the list. The other lifecycle callbacks do nothing.
 */
package com.elnoren.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

/**
 * Adds each activity to the list when it is created and removes it when it is destroyed.
 */
final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private final List<Activity> activities;

    ActivityTracker(List<Activity> activities) {
        this.activities = activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            // remove ignores an activity that is not in the list, such as one created before
            // registration or after onExit cleared the list.
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
