package com.elnoren.mobile.resource.flower;

/**
 * The flower loader as the profile screens know it: the same loads as FlowerManager.
 */
public class FlowerDataManager extends FlowerManager {

    private static FlowerDataManager instance;

    public static synchronized FlowerDataManager getInstance() {
        if (instance == null) {
            instance = new FlowerDataManager();
        }
        return instance;
    }
}
