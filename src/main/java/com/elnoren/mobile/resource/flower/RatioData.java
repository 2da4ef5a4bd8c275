package com.elnoren.mobile.resource.flower;

/**
 * One petal of the flower: its stage and how full it is (0 to 1).
 */
public class RatioData {

    private int stage;
    private float ratio;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
