package com.elnoren.mobile.resource.flower;

/**
 * The flower loader as the topic list knows it: FlowerManager2 and its listener.
 */
public class FlowerLoader {

    public interface Callback extends FlowerManager2.FlowerListener {
    }

    private FlowerLoader() {
    }
}
