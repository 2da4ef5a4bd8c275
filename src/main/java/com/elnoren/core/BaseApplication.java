package com.elnoren.core;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, so that leaving the app closes all of them.
 */
public class BaseApplication extends Application {

    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityTracker(activities));
    }

    /**
     * Finishes every open activity, newest first.
     */
    public void onExit() {
        List<Activity> open;
        synchronized (activities) {
            open = new ArrayList<Activity>(activities);
            activities.clear();
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
