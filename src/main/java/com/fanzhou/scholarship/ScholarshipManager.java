/*
 * Process-wide holder for the host's ScholarshipDelegate; the host sets it and the scholarship
 * screens read it back later.
 */
package com.fanzhou.scholarship;

/**
 * Holds the host app's {@link ScholarshipDelegate} for the scholarship screens.
 */
public class ScholarshipManager {

    private static ScholarshipManager instance;

    /**
     * Null until setAdapter runs, so every reader must check what getAdapter returns.
     */
    private ScholarshipDelegate adapter;

    /**
     * Synchronized so that two threads asking at the same time cannot build two instances.
     */
    public static synchronized ScholarshipManager getInstance() {
        if (instance == null) {
            instance = new ScholarshipManager();
        }
        return instance;
    }

    public void setAdapter(ScholarshipDelegate adapter) {
        this.adapter = adapter;
    }

    public ScholarshipDelegate getAdapter() {
        return adapter;
    }
}
