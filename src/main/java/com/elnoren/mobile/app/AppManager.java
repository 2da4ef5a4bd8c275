/*
 * Keeps a weak reference to the most recently created or resumed activity by listening to
 * application-wide lifecycle callbacks. The singleton is created lazily under the class lock.
 */
package com.elnoren.mobile.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录当前在前台的界面。应用启动时调用 register(application)。
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static AppManager instance;
    /**
     * Weak so a finished activity can still be garbage-collected; once it is, get() returns null
     * and so does getCurrentActivity.
     */
    private WeakReference<Activity> currentActivity;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    private AppManager() {
    }

    public void register(Application application) {
        // Unregistering first means a second call to register still leaves a single registration
        // instead of delivering each callback twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /** 最近一个进入前台（或创建）的界面，没有时为 null。 */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is still the tracked one; if another activity
        // resumed after it, that one stays tracked.
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }
}
